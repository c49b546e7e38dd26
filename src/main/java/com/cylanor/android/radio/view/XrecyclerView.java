/*
 * A SwipeRefreshLayout holding a vertical LinearLayout, with a RecyclerView taking all free height
 * and a centred ProgressBar footer below it. A pull from the top calls the listener's
 * startRefresh. Scrolling down until the last item is visible calls startLoadMore once and shows
 * the footer. loadingMore stays true until stopLoadingMore or stopRefreshing, so the host has to
 * call one of them when its load ends, or no further load-more will fire.
 */
package com.cylanor.android.radio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that reloads on a pull from the top and asks for more when scrolled to its end, showing
 * a spinner below the list until stopLoadingMore.
 */
public class XrecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private final ProgressBar footer;
    private final LinearLayoutManager layoutManager;
    private xAdapterListener listener;
    /**
     * Set when startLoadMore fires and cleared by stopLoadingMore. It keeps further scroll events
     * from starting another load.
     */
    private boolean loadingMore;
    /**
     * The current divider, kept so setItemDecoration can replace it instead of stacking a second
     * one.
     */
    private RecyclerView.ItemDecoration decoration;

    public interface xAdapterListener {
        void startRefresh();

        void startLoadMore();
    }

    /** An adapter whose subclasses give their rows through the x methods. */
    public abstract static class xAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * The RecyclerView callbacks below only delegate to these three methods, so subclasses
         * implement just the x methods and the footer never appears as a row.
         */
        protected abstract int getxItemCount();

        protected abstract VH onCreatexViewHolder(ViewGroup parent, int viewType);

        protected abstract void onBindxViewHolder(VH holder, int position);

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreatexViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            onBindxViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getxItemCount();
        }
    }

    public XrecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Height 0 with weight 1 gives the list all the height the footer leaves.
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(footer, lp);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // SwipeRefreshLayout's own check looks at its direct child, the LinearLayout, which cannot
        // scroll. Asking the list whether it can scroll towards the top (-1) makes a pull refresh
        // only when the list is at its top.
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, View child) {
                return recyclerView.canScrollVertically(-1);
            }
        });
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.startRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                RecyclerView.Adapter<?> adapter = rv.getAdapter();
                // Fires only when scrolling down, with no load or refresh running, a listener and
                // an adapter set, and the last visible position at or past the last index. With 20
                // items, position 19 meets 20 - 1 = 19 and fires, while position 18 does not.
                if (dy > 0 && !loadingMore && !isRefreshing() && listener != null && adapter != null
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Set before the callback, so scroll events that arrive during the load are
                    // ignored.
                    loadingMore = true;
                    footer.setVisibility(VISIBLE);
                    listener.startLoadMore();
                }
            }
        });
    }

    public void setAdapter(xAdapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setListener(xAdapterListener listener) {
        this.listener = listener;
    }

    public void stopRefreshing() {
        setRefreshing(false);
        // Also ends any load-more in progress, so one call resets both indicators.
        stopLoadingMore();
    }

    public void stopLoadingMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    /** Draws the drawable between the rows. */
    public void setItemDecoration(int drawableRes) {
        // Removing the old divider first keeps repeated calls from drawing several dividers.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
        decoration = divider;
        recyclerView.addItemDecoration(decoration);
    }
}
