/*
 * Lists one day's broadcast schedule entries in an adapter-backed list, styled by the tab number
 * given as fragPos. Tab 1 greys every row and hides both icons; tab 0 colours rows up to the entry
 * airing now as playable and animates an icon on the row at mCurrentPlayIndex; any other tab shows
 * every row as playable and, while App.isIsPlayYesterdaySchedule() is true, shows a still icon on
 * that row. For tab 0 the constructor finds the airing entry once by comparing each "HH:mm" span
 * with the device clock. Callers set mCurrentPlayIndex and can read the found index back; one
 * AnimationDrawable is shared across rows.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
    Context mCtx;
    List<Schedule> mList;
    /**
     * Position of the row whose icon holds mAnimationDrawable; rebinding that row into the same
     * view keeps the animation running.
     */
    int mFirstVoicePlayItem ;
    int mSecondVoicePlayItem ;
    /**
     * The single running play animation; null until a row in tab 0 first shows it.
     */
    AnimationDrawable mAnimationDrawable;
    /**
     * Row of the entry being played; 0 until setmCurrentPlayIndex is called.
     */
    private int mCurrentPlayIndex;
    public void setmCurrentPlayIndex(int currentPlayIndex) {
        mCurrentPlayIndex = currentPlayIndex;
    }

    /**
     * Index of the entry airing when the adapter was built; 0 if none matched or fragPos was not
     * 0.
     */
    public int getmCurrentTimeIndex() {
        return mCurrentTimeIndex;
    }

    private int mCurrentTimeIndex;
    /**
     * Tab selector fixed at construction: 0, 1 or any other value picks the row styling in
     * getView.
     */
    private int mCurrentFrag;

    public ScheduleListAdapter(Context context, List<Schedule> list,int fragPos) {
        mCtx = context;
        mList = list;
        mCurrentFrag = fragPos;
        // Scans in order and stops at the first entry whose span holds the current time, e.g.
        // entries 00:00-06:00 and 06:00-09:00 at 07:10 give 1.
        if (fragPos == 0) {
            for (int i = 0; i < mList.size(); i++) {
                Schedule schedule = mList.get(i);
                int currentPlayTimeIndex = getCurrentPlayTimeIndex(i, schedule.getStartTime(), schedule.getEndTime());
                if(currentPlayTimeIndex!=-1){
                    mCurrentTimeIndex = currentPlayTimeIndex;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the six views of a schedule row so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView title, athour, tv_time, tv_status;
        public ImageView iv_icon;
        public ImageView iv_donghua;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row gets its views looked up once and stored as the tag; a recycled convertView
        // reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();

            view = LinearLayout.inflate(mCtx, R.layout.schedulelist_item, null);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.athour = (TextView) view.findViewById(R.id.tv_athour);
            holder.iv_donghua = (ImageView) view.findViewById(R.id.iv_donghua);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Schedule schedule = mList.get(position);
        final Program program = schedule.getRelatedProgram();

        holder.title.setText(schedule.getRelatedProgram().getProgramName());//标题
        holder.tv_time.setText(schedule.getStartTime() + "-" + schedule.getEndTime());//时间
        //初始化昵称
        String nickNames = "";
        // Announcer nicknames are joined with a trailing space each, e.g. "A B "; with no
        // announcers the row shows "未知".
        if (program.getAnnouncerList() != null && program.getAnnouncerList().size() > 0) {
            for (int i = 0; i < program.getAnnouncerList().size(); i++) {
                nickNames += program.getAnnouncerList().get(i).getNickName() + " ";
            }
            if (nickNames != null) {
                holder.athour.setText(nickNames);
            } else {
                holder.athour.setText("未知");
            }
        } else {
            holder.athour.setText("未知");
        }

        // Tab 1: every row is greyed, the play icon keeps its space but is invisible, and the
        // animation view is removed from layout.
        if (mCurrentFrag == 1) {
        //预约
            holder.title.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
            holder.athour.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
            holder.tv_status.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
            holder.tv_time.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
            holder.iv_icon.setVisibility(View.INVISIBLE);
            holder.iv_donghua.setVisibility(View.GONE);
        } else if (mCurrentFrag == 0) {
            //回听

            if (!App.isIsPlayYesterdaySchedule()) {
                //播放当前提示
                if (position == mCurrentPlayIndex) {
                    // In tab 0 the icon shows only on the row at mCurrentPlayIndex, and only while
                    // App.isIsPlayYesterdaySchedule() is false.
                    holder.iv_donghua.setVisibility(View.VISIBLE);
                    mSecondVoicePlayItem = -1;
                    if (mAnimationDrawable != null) {
                        // Rebinding the row that is already animating, into the view that shows it,
                        // does not restart it.
                        if (mFirstVoicePlayItem != position || holder.iv_donghua.getDrawable() != mAnimationDrawable) {
                            //停止上一次播放的动画
                            mAnimationDrawable.stop();
                            // Rewinds the previous animation to its first frame before it is
                            // dropped.
                            mAnimationDrawable.selectDrawable(0);
                            mAnimationDrawable = null;
                            mFirstVoicePlayItem = position;
                            // A fresh drawable is set on this row; the cast relies on
                            // lottery_animlist being an animation list.
                            holder.iv_donghua.setImageResource(R.drawable.lottery_animlist);
                            mAnimationDrawable = (AnimationDrawable) holder.iv_donghua.getDrawable();
                            mAnimationDrawable.start();
                        }
                    } else {
                        mFirstVoicePlayItem = position;
                        holder.iv_donghua.setImageResource(R.drawable.lottery_animlist);
                        mAnimationDrawable = (AnimationDrawable) holder.iv_donghua.getDrawable();
                        mAnimationDrawable.start();
                    }
                } else {
                    holder.iv_donghua.setVisibility(View.GONE);
                }
            } else {
                // While App.isIsPlayYesterdaySchedule() is true, no row in this tab shows the
                // icon.
                holder.iv_donghua.setVisibility(View.GONE);
            }
            // Rows up to and including the airing entry are playable: with index 3 airing, rows 0
            // to 3 get normal colours and the icon, and rows 4 on are greyed with the icon
            // invisible.
            if (position <= mCurrentTimeIndex) {
                //「可回听」的节目为可播放状态
                holder.title.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_true));
                holder.athour.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_normal));
                holder.tv_status.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_normal));
                holder.tv_time.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_normal));
                holder.iv_icon.setVisibility(View.VISIBLE);
            } else {
                holder.title.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
                holder.athour.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
                holder.tv_status.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
                holder.tv_time.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_false));
                holder.iv_icon.setVisibility(View.INVISIBLE);
            }
        } else {
            //播放昨天
            if (App.isIsPlayYesterdaySchedule()) {
                // Here the icon is shown without starting any animation; when
                // App.isIsPlayYesterdaySchedule() is false its visibility is not changed.
                if (position == mCurrentPlayIndex) {
                    holder.iv_donghua.setVisibility(View.VISIBLE);
                } else {

                    holder.iv_donghua.setVisibility(View.GONE);
                }
            }
            // Every row in this tab uses the playable colours and shows the icon.
            holder.title.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_true));
            holder.athour.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_normal));
            holder.tv_status.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_normal));
            holder.tv_time.setTextColor(ContextCompat.getColor(mCtx, R.color.schedule_eanble_normal));

            holder.iv_icon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Turns "HH:mm" strings into HHmm numbers: "09:30" to "11:00" becomes 930..1100, and a current
     * time of 10:15 (1015) returns i. The start counts and the end does not, so exactly 09:30
     * returns i and exactly 11:00 gives -1. Empty, null or non-numeric times also give -1. A span
     * past midnight, such as 2300..100, never matches.
     */
    private int getCurrentPlayTimeIndex(int i, String startTime, String endTime) {
        if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
            return -1;
        }
        int startIntValue, endIntValue, currentIntTime;
        try {
            startIntValue = Integer.parseInt(startTime.replace(":", ""));
            endIntValue = Integer.parseInt(endTime.replace(":", ""));
            // Uses the device's default time zone and 24-hour "HHmm", so 21:05 gives "2105" and
            // then 2105, the same scale as the schedule times.
            java.text.DateFormat df = new SimpleDateFormat("HHmm");
            String currentTime = df.format(new Date());
            System.out.println(currentTime);
            currentIntTime = Integer.parseInt(currentTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        if (currentIntTime >= startIntValue && currentIntTime < endIntValue) {
            return i;
        }
        return -1;
    }

}
