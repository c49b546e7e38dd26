/*
 * Lists stored VideoFile records newest first. loadData reads them all from the database, copies
 * name, URL and time into FileEntity rows, and builds a fresh RecyclerMusicAdapter inside a
 * LoadMoreWrapper on every call. Pull-to-refresh, the ACTION_REFRESH broadcast and the long-press
 * dialog's callback all call loadData again. mVideos and the rows are built in the same order, so
 * a row position indexes straight into mVideos.
 */
package com.cylanor.android.radio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylanor.android.radio.Adapter.LoadMoreWrapper;
import com.cylanor.android.radio.Adapter.RecyclerMusicAdapter;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.ui.PIPListActivity;
import com.cylanor.android.radio.view.M3u8DialogView;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The finished downloads, newest first. A tap plays the list from that record, a long press
 * offers rename and delete; a pull or the refresh broadcast reloads.
 */
public class FragM3U8downed extends BaseFragment {
    /**
     * Broadcast action that makes this list reload. The receiver listens only between initData and
     * onDestroyView.
     */
    public static final String ACTION_REFRESH = "com.huagu.refreshdown.data";

    @BindView(R.id.xreyclerview)
    RecyclerView xreyclerview;
    @BindView(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;

    /**
     * Replaced, not cleared, on each load. The listeners read the field when they fire, so they
     * see the latest list.
     */
    private ArrayList<VideoFile> mVideos = new ArrayList<>();

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_m3u8downed;
    }

    @Override
    protected void initData(View view) {
        xreyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
        loadData();
    }

    private void loadData() {
        // "id desc" puts the record with the highest id first.
        mVideos = new ArrayList<>(DataSupport.order("id desc").find(VideoFile.class));
        ArrayList<FileEntity> files = new ArrayList<>();
        for (VideoFile video : mVideos) {
            FileEntity file = new FileEntity();
            file.setName(video.getTilte());
            file.setPath(video.getUrl());
            file.setTime(video.getTime());
            files.add(file);
        }
        RecyclerMusicAdapter adapter = new RecyclerMusicAdapter(getActivity(), files);
        LoadMoreWrapper wrapper = new LoadMoreWrapper(adapter);
        adapter.setLoadMoreWrapper(wrapper);
        adapter.setItemClickListener(new RecyclerMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), PIPListActivity.class);
                Bundle bundle = new Bundle();
                // The whole record list and the tapped position travel in the bundle under these
                // keys.
                bundle.putParcelableArrayList("videofilelist", mVideos);
                bundle.putInt("postion", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        xreyclerview.setAdapter(wrapper);
        // With no records the refresh layout is hidden, so a pull cannot reload. Only the
        // broadcast or a new view can reload.
        ll_nodata.setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
        swipeRefreshView.setVisibility(mVideos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // loadData runs synchronously, so the spinner can stop right after it.
                swipeRefreshView.setRefreshing(false);
            }
        });
        // The rows take taps only, so a long press is read from the touches over the list.
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View row = xreyclerview.findChildViewUnder(e.getX(), e.getY());
                // A press between rows or off the list gives NO_POSITION and is ignored. The size
                // check also skips any adapter position past the records.
                int position = row == null ? RecyclerView.NO_POSITION : xreyclerview.getChildAdapterPosition(row);
                if (position != RecyclerView.NO_POSITION && position < mVideos.size()) {
                    // The dialog gets the record itself. Its callback arguments are ignored, and
                    // the whole list reloads.
                    M3u8DialogView dialog = new M3u8DialogView(getActivity(), mVideos.get(position), true, true, 1);
                    dialog.setUpdateFileInterface(new M3u8DialogView.UpdateFileInterface() {
                        @Override
                        public void refreshData(String newName, String oldPath) {
                            loadData();
                        }
                    });
                    dialog.show();
                }
            }
        });
        xreyclerview.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                // Returning false only watches the touches; they still reach the rows, so taps and
                // scrolling work unchanged.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initData, so no broadcast reaches a fragment whose views
        // are gone.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }
}
