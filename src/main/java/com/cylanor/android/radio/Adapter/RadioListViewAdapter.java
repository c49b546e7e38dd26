/*
 * Shows radio stations in a list: each row has the station name, the current program, the listener
 * count and a cover image. The row that matches what the player is playing gets an animated
 * indicator. getView reuses rows through a ViewHolder kept in the view tag and fills in the texts
 * and the image. It then compares the row with the player's current sound, which may be a Track,
 * Schedule or Radio. One AnimationDrawable and the position that owns it are kept between getView
 * calls, and that animation is stopped when a different row takes it over.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanor.android.radio.R;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.x;

public class RadioListViewAdapter extends BaseAdapter {
    /**
     * Stored by reference and not copied, so later changes to the caller's list show up on the
     * next refresh.
     */
    List<Radio> mRadios;
    Context mContext;
    XmPlayerManager mPlayerServiceManager;
    /**
     * The single indicator animation shared by all rows; it stays null until the first matching
     * row is bound.
     */
    AnimationDrawable mAnimationDrawable;
    /**
     * Position of the row whose indicator currently runs mAnimationDrawable.
     */
    int mFirstVoicePlayItem;
    int mSecondVoicePlayItem;
    /**
     * The "#.#" pattern keeps at most one decimal digit, for counts shown in units of 万.
     */
    DecimalFormat df;
    public RadioListViewAdapter(Context context, List<Radio> radios, XmPlayerManager playerServiceManager) {
        this.mRadios = radios;
        this.mContext = context;
        mPlayerServiceManager = playerServiceManager;
        df = new DecimalFormat("#.#");
    }

    @Override
    public int getCount() {
        return mRadios.size();
    }

    @Override
    public Object getItem(int position) {
        return mRadios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than stations.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder cached
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.track_content, parent, false);
            holder = new ViewHolder();
            holder.content = (ViewGroup) convertView;
            holder.title = (TextView) convertView.findViewById(R.id.trackname);
            holder.intro = (TextView) convertView.findViewById(R.id.intro);
            holder.cover = (ImageView) convertView.findViewById(R.id.imageview);
            holder.iv_bofang = (ImageView) convertView.findViewById(R.id.iv_bofang);
            holder.tv_peopele = (TextView) convertView.findViewById(R.id.tv_peopele);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Radio radio = mRadios.get(position);
        holder.title.setText(radio.getRadioName());
        holder.intro.setText("正在播放: " +radio.getProgramName());
        int radioPlayCount = radio.getRadioPlayCount();

        // Counts above 10000 are divided by 10000, e.g. 123456 becomes 12.3456, formatted as
        // "12.3万"; exactly 10000 is shown as the plain number.
        if(radioPlayCount>10000){
            holder.tv_peopele.setText("收听人数: "+df.format(radioPlayCount/10000.0)+"万");
        }else{
            holder.tv_peopele.setText("收听人数: "+radioPlayCount);
        }

        x.image().bind(holder.cover, radio.getCoverUrlSmall());
        // Empty strings mean nothing to compare; if itemName stays empty, which happens when no
        // sound is loaded or it is another type, the indicator is hidden.
        String currSoundTitle="";
        String currSoundRadioName="";
        String currItemRadioName="";
        String itemName="";
        PlayableModel currSound = mPlayerServiceManager.getCurrSound();
        // For a track, the row's station name is compared with the track title.
        if (currSound instanceof Track) {
            currSoundTitle = ((Track) currSound).getTrackTitle();
            itemName = radio.getRadioName();
        }else  if (currSound instanceof Schedule) {
            Schedule schedule=((Schedule) currSound);
            currSoundTitle = schedule.getRelatedProgram().getProgramName();
            currSoundRadioName = schedule.getRadioName();
            currItemRadioName = radio.getRadioName();
            itemName=radio.getProgramName();
            if(itemName.isEmpty()){
                itemName = radio.getRadioName();
            }
        }else  if (currSound instanceof Radio) {
            currSoundTitle = ((Radio) currSound).getRadioName();
            itemName = radio.getRadioName();
        }
        if (!itemName.isEmpty()){
            if(itemName.equals(currSoundTitle)){
                holder.iv_bofang.setVisibility(View.VISIBLE);
                mSecondVoicePlayItem = -1;
                //判断是否播放
                if(mAnimationDrawable!= null){
                    // If a different row now matches, the old animation is stopped and reset to
                    // frame 0 before this row starts its own. A rebind of the same position into
                    // the view that shows it leaves the running animation alone.
                    if(mFirstVoicePlayItem!=position || holder.iv_bofang.getDrawable()!=mAnimationDrawable){
                        mAnimationDrawable.stop();
                        mAnimationDrawable.selectDrawable(0);
                        mAnimationDrawable =null;
                        mFirstVoicePlayItem = position;
                        holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                        mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                        mAnimationDrawable.start();
                    }
                }else {
                    mFirstVoicePlayItem = position;
                    holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                    mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                    mAnimationDrawable.start();
                }
            }else{
                // Fallback match when the programs differ but the row is the same station as the
                // playing schedule; only the Schedule branch fills these names, so tracks and
                // radios never match here.
                if( currSoundRadioName!=null&&currItemRadioName!=null
                        &&!currSoundRadioName.isEmpty()&&!currItemRadioName.isEmpty()
                        &&currSoundRadioName.equals(currItemRadioName) ){
                    holder.iv_bofang.setVisibility(View.VISIBLE);
                    mSecondVoicePlayItem = -1;
                    //判断是否播放
                    if(mAnimationDrawable!= null){
                        // Only the position is compared here, so rebinding the same position keeps
                        // the running animation.
                        if(mFirstVoicePlayItem!=position){
                            mAnimationDrawable.stop();
                            mAnimationDrawable.selectDrawable(0);
                            mAnimationDrawable =null;
                            mFirstVoicePlayItem = position;
                            holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                            mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                            mAnimationDrawable.start();
                        }
                    }else {
                        mFirstVoicePlayItem = position;
                        holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                        mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                        mAnimationDrawable.start();
                    }
                }else{
                    // Hiding the indicator does not stop mAnimationDrawable; it keeps running
                    // until a matching row replaces it.
                    holder.iv_bofang.setVisibility(View.GONE);

                }

            }
        }else {
            holder.iv_bofang.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Cached in each row's tag so getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        public TextView title;
        public TextView intro;
        public Button downloadStatue;
        public Button pause;
        public TextView status;
        public ImageView cover;
        public CheckBox checkBox;
        public ViewGroup content;
        public TextView tv_peopele;
        public ImageView iv_bofang;
    }
}
