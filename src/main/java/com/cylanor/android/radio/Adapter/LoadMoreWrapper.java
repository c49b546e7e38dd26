/*
 * Passes every row of an inner adapter through and adds one footer row after them. An inner
 * adapter of 10 items gives 11 rows: positions 0 to 9 go to the inner adapter and position 10 is
 * the footer. The footer is told apart by its view type, so TYPE_FOOTER must not equal any type
 * the inner adapter returns.
 */
package com.cylanor.android.radio.Adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another adapter and adds a last row that says the list has no more entries.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInner;

    @SuppressWarnings("unchecked")
    public LoadMoreWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        // The cast only changes the generic type seen by the compiler. Holders made by the inner
        // adapter are handed back to it.
        mInner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mInner.getItemCount() ? TYPE_FOOTER : mInner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return mInner.onCreateViewHolder(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText("没有更多了");
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind, so its position is skipped.
        if (position < mInner.getItemCount()) {
            mInner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With an empty inner adapter this is 1, and only the footer shows.
        return mInner.getItemCount() + 1;
    }
}
