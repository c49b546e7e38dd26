/*
 * Shows a list of maps as rows of one text each, taken from each map's "name" entry, and reports
 * row clicks by position. The adapter keeps the caller's list as passed. The caller sets a
 * listener with setItemClickListener, and without one clicks do nothing.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.android.radio.R;

import java.util.HashMap;
import java.util.List;

/**
 * The actions of a bottom sheet: one row for each map's "name".
 */
public class DialogRecyclerViewAdapter extends RecyclerView.Adapter<DialogRecyclerViewAdapter.ViewHolder> {
    private final Context mCtx;
    private final List<HashMap<String, String>> mList;
    /**
     * May stay null. onClick checks it at click time, so a listener set after binding still
     * receives clicks.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DialogRecyclerViewAdapter(Context context, List<HashMap<String, String>> list) {
        mCtx = context;
        mList = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_name.setText(mList.get(position).get("name"));
        // A new click listener is set on each bind, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once when the holder is made, so binding only sets text.
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
