/*
 * Shows a list of live radio stations, one row each, with name, current program, listener count
 * and cover, and marks the row that matches what the player is playing with an animated icon. Each
 * bind asks the XmPlayerManager for its current sound, takes a title from it by type (track,
 * schedule or radio) and compares it with the row's names. mAnimationDrawable and
 * mFirstVoicePlayItem are shared by all rows: starting the icon on a newly matched row first stops
 * and rewinds the one held before. Row clicks are passed by position to the listener set through
 * setItemClickListener.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.view.XrecyclerView;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.x;

public class RecyclerRadioAdapter extends XrecyclerView.xAdapter<RecyclerRadioAdapter.ViewHolder> {
    Context mCtx;
    /**
     * Held by reference; the row count and each bound row are read from it at bind time.
     */
    List<Radio> mRadios;
    LayoutInflater mLayoutInflater;
    XmPlayerManager mPlayerServiceManager;
    SimpleDateFormat formatter ;
    /**
     * Position of the row whose icon holds mAnimationDrawable; used to skip restarting it when
     * that row is rebound.
     */
    int mFirstVoicePlayItem ;
    int mSecondVoicePlayItem ;
    /**
     * The one running indicator animation; null until a row first matches the current sound.
     */
    AnimationDrawable mAnimationDrawable;
    /**
     * Pattern "#.0" keeps one decimal, so 25800 listeners become 2.58 and are shown as "2.6".
     */
    DecimalFormat df;
    public RecyclerRadioAdapter(Context context, List<Radio> radios, XmPlayerManager playerManager) {
        this.mCtx = context;
        this.mRadios = radios;
        this.mPlayerServiceManager = playerManager;
        mLayoutInflater = LayoutInflater.from(this.mCtx);
        formatter= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        df = new DecimalFormat("#.0");
    }

    @Override
    protected int getxItemCount() {
        return mRadios.size();
    }

    @Override
    protected ViewHolder onCreatexViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mCtx, R.layout.track_content, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindxViewHolder(ViewHolder holder, final int position) {
        final Radio radio = mRadios.get(position);
        holder.title.setText(radio.getRadioName());
        holder.intro.setText("正在播放: " + radio.getProgramName());
        int radioPlayCount = radio.getRadioPlayCount();
        // Counts above 10000 are shown in units of 万 (ten thousand); exactly 10000 still prints as
        // a plain number.
        if (radioPlayCount > 10000) {
            holder.tv_peopele.setText("收听人数: " + df.format(radioPlayCount / 10000.0) + "万");
        } else {
            holder.tv_peopele.setText("收听人数: " + radioPlayCount);
        }
        x.image().bind(holder.cover, radio.getCoverUrlSmall());
        // All four start empty, so with no current sound or a sound of another type radioName
        // stays empty and the icon is hidden.
        String trackTitle = "", radioName = "", schRadioName = "", itemRadioName = "";
        PlayableModel currSound = mPlayerServiceManager.getCurrSound();
        // A track matches a row whose radio name equals the track title.
        if (currSound instanceof Track) {
            Track track = (Track) currSound;
            trackTitle = track.getTrackTitle();
            radioName = radio.getRadioName();
        } else if (currSound instanceof Schedule) {
            Schedule schedule = (Schedule) currSound;
            trackTitle = schedule.getRelatedProgram().getProgramName();
            schRadioName = schedule.getRadioName();
            itemRadioName = radio.getRadioName();
            radioName = radio.getProgramName();
            if (radioName.isEmpty()) {
                radioName = radio.getRadioName();
            }
        } else if (currSound instanceof Radio) {
            // A live radio matches a row with the same radio name.
            Radio radiolive = (Radio) currSound;
            trackTitle = radiolive.getRadioName();
            radioName = radio.getRadioName();
        }
        if (!radioName.isEmpty()) {
            if (radioName.equals(trackTitle)) {
                holder.iv_bofang.setVisibility(View.VISIBLE);
                mSecondVoicePlayItem = -1;
                if (mAnimationDrawable != null) {
                    // Rebinding the row that already animates, into the view that shows it, leaves
                    // the running animation untouched instead of restarting it.
                    if (mFirstVoicePlayItem != position || holder.iv_bofang.getDrawable() != mAnimationDrawable) {
                        //停止上一次播放的动画
                        mAnimationDrawable.stop();
                        // Rewinds the old animation to frame 0 so the row it was on shows a still
                        // first frame.
                        mAnimationDrawable.selectDrawable(0);
                        mAnimationDrawable = null;
                        mFirstVoicePlayItem = position;
                        // A new drawable is set on this row's view; the cast relies on
                        // lottery_animlist being an animation list.
                        holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                        mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                        mAnimationDrawable.start();
                    }
                } else {
                    mFirstVoicePlayItem = position;
                    holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                    mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                    mAnimationDrawable.start();
                }

            } else if (schRadioName != null && itemRadioName != null && !schRadioName.isEmpty() && !itemRadioName.isEmpty() && schRadioName.equals(itemRadioName)) {
                // Reached for a schedule whose program differs from this row's but whose radio
                // name equals this row's radio name.
                holder.iv_bofang.setVisibility(View.VISIBLE);
                mSecondVoicePlayItem = -1;
                if (mAnimationDrawable != null) {
                    // Only the position is compared here, so rebinding the same position keeps the
                    // running animation.
                    if (mFirstVoicePlayItem != position) {
                        //停止上一次播放的动画
                        mAnimationDrawable.stop();
                        mAnimationDrawable.selectDrawable(0);
                        mAnimationDrawable = null;
                        mFirstVoicePlayItem = position;
                        holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                        mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                        mAnimationDrawable.start();
                    }
                } else {
                    mFirstVoicePlayItem = position;
                    holder.iv_bofang.setImageResource(R.drawable.lottery_animlist);
                    mAnimationDrawable = (AnimationDrawable) holder.iv_bofang.getDrawable();
                    mAnimationDrawable.start();
                }

            } else {
                holder.iv_bofang.setVisibility(View.GONE);
            }
        } else {
            holder.iv_bofang.setVisibility(View.GONE);
        }
        // The listener is read at click time, so one set after binding still gets clicks; position
        // is the one this row was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener == null) {
                    return;
                }
                mItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Its fields are filled by ButterKnife.bind through the generated
     * RecyclerRadioAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview)
        ImageView cover;
        @BindView(R.id.trackname)
        TextView title;
        @BindView(R.id.intro)
        TextView intro;
        @BindView(R.id.iv_bofang)
        ImageView iv_bofang;
        @BindView(R.id.tv_peopele)
        TextView tv_peopele;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null until setItemClickListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}
