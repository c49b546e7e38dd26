/*
 * Lists history entries in a RecyclerView, each with an icon loaded by Glide, a name and a
 * formatted time. Each holder binds its views with ButterKnife when it is created. Taps and long
 * taps pass the row position to an optional listener set through setItemClickListener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.LLHistoryData;
import com.cylanor.android.radio.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerLLHistroyAdapter extends RecyclerView.Adapter<RecyclerLLHistroyAdapter.ViewHolder> {
    LayoutInflater mLayoutInflater;
    ArrayList<LLHistoryData> mList;
    Context mCtx;
    RequestOptions requestOptions;
    SimpleDateFormat formatter;



    public RecyclerLLHistroyAdapter(Context ctx, ArrayList<LLHistoryData> list) {
        mCtx = ctx;
        mList = list;
        mLayoutInflater = LayoutInflater.from(ctx);
        requestOptions = new RequestOptions();
        // Glide shows this icon while an image loads; the same icon is used directly when an entry
        // has no image.
        requestOptions.placeholder(R.mipmap.icon_llq);
        // The pattern gives year, month and day with Chinese unit characters, then 24-hour time.
        formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adpater_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LLHistoryData llHisData = mList.get(position);
        // A null image or one made of a single apostrophe skips Glide and uses the default icon.
        if(llHisData.getImg()!=null&& !llHisData.getImg().equals("'")){
            Glide.with(mCtx).load(llHisData.getImg()).apply(requestOptions).into(holder.iv_ico);
        }else{
            holder.iv_ico.setImageResource(R.mipmap.icon_llq);
        }
        holder.tv_name.setText(llHisData.getName());
        // The stored time is rendered through Util.Timedate with the shared formatter.
        holder.tv_time.setText("时间:"+Util.Timedate(formatter,llHisData.getTime()));
        // The position passed to the listener is the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mItemClickListener == null){
                    return;
                }
                mItemClickListener.onItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed, so the event returns false;
                // otherwise it returns true.
                if (mItemClickListener == null){
                    return false;
                }
                mItemClickListener.onItemLongClick(position);
                return true;
            }
        });
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_ico)
        ImageView iv_ico;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Null until setItemClickListener is called; both handlers check it before use.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
