/*
 * Lists audio file entries with a name, a duration, a time and a play or pause icon taken from
 * each entry's isPlay flag. Taps pass the row position to an optional listener. playIndex records
 * the playing row; clearing it also resets that entry's flag so the row shows the start icon
 * again. mNotifyDataSetChanged sends the refresh to the LoadMoreWrapper when one has been set,
 * otherwise to this adapter.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerMusicAdapter extends RecyclerView.Adapter<RecyclerMusicAdapter.ViewHolder> {
    LayoutInflater mLayoutInflater;
    ArrayList<FileEntity> mList;
    Context mCtx;
    /**
     * -1 means no row is playing.
     */
    private int playIndex = -1;
    SimpleDateFormat formatter;
    LoadMoreWrapper loadMoreWrapper;
    boolean isSave = false;
    private int PlayType = 1;

    public RecyclerMusicAdapter(Context ctx, ArrayList<FileEntity> list) {
        mCtx = ctx;
        mList = list;
        mLayoutInflater = LayoutInflater.from(ctx);
        formatter = new SimpleDateFormat("MM-dd HH:mm");
    }

    /**
     * Stores the type and rebinds every row.
     */
    public void setCurentType(int type) {
        this.PlayType = type;
        notifyDataSetChanged();
    }

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.mymusic_adpater, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FileEntity file = mList.get(position);
        holder.tv_name.setText(file.getName());
        // The size is cast to int and passed to Util.ms2MS; 0 shows "未知" instead.
        if (file.getSize() != 0) {
            holder.tv_countTime.setText(Util.ms2MS((int) file.getSize()));
        } else {
            holder.tv_countTime.setText("未知");
        }

        holder.tv_time.setText(file.getTime());
        // Only the string "1" shows the pause icon; null or any other value shows the start icon.
        if (file.getIsPlay() != null && file.getIsPlay().equals("1")) {
            holder.iv_play.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.iv_play.setImageResource(R.mipmap.icon_start);
        }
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

    public int getmPlayIndex() {
        return playIndex;
    }

    public void setmPlayIndex(int playIndex) {
        // Going from a valid index to -1 sets that entry's flag to "0"; the old index must still
        // be in range of the list. No refresh happens here, so the caller must call
        // mNotifyDataSetChanged for the icon to change. Setting another index changes no flag.
        if (playIndex == -1 && this.playIndex != -1) {
            mList.get(this.playIndex).setIsPlay("0");
        }
        this.playIndex = playIndex;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_countTime)
        TextView tv_countTime;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_play)
        ImageView iv_play;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void mNotifyDataSetChanged() {
        // With a wrapper set, the refresh goes through it instead of this adapter.
        if (loadMoreWrapper == null) {
            this.notifyDataSetChanged();
        } else {
            loadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * 返回目录下同名但扩展名为 .wav 的文件路径
     */
    private String getNewFilePath(String pathDir, String filename) {
        // Only the last dot is cut: for filename "a.b.mp3" and directory "dir" the result is "dir"
        // + separator + "a.b.wav"; a name without a dot just gets ".wav" appended.
        String str = "";
        if (filename.contains(".")) {
            str = filename.substring(0, filename.lastIndexOf("."));
        } else {
            str = filename;
        }
        return pathDir + File.separator + str + ".wav";
    }


    /**
     * Null until set; onClick returns early without it.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
