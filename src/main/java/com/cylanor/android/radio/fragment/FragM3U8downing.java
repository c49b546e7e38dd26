/*
 * Mirrors the static download queue of M3U8DownloadService. refresh copies getDownUrl() into
 * mQueue and redraws. It runs at start, on each DOWN_M3U8_INFO broadcast and after a waiting row
 * is deleted. Progress and speed from the broadcasts are kept in fields and drawn only on row 0.
 * Stop requests go back to the service as a start intent with a "stop" extra.
 */
package com.cylanor.android.radio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.service.M3U8DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The download queue of M3U8DownloadService; the first row is the one downloading, with its
 * progress and speed.
 */
public class FragM3U8downing extends BaseFragment {
    private ListView lv_list;
    private View ll_nodata;
    private View tv_stopall;
    private final List<VideoFile> mQueue = new ArrayList<>();
    private final QueueAdapter mAdapter = new QueueAdapter();
    /**
     * Percent of the head download. A broadcast carrying neither extra resets it to 0.
     */
    private int mProgress;
    private String mSpeed = "";

    /**
     * Each broadcast is read for one extra only: progress first, then speed. One with neither
     * extra clears both values. Every broadcast then redraws the whole queue.
     */
    private final BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(M3U8DownloadService.PROGRESS)) {
                mProgress = intent.getIntExtra(M3U8DownloadService.PROGRESS, 0);
            } else if (intent.hasExtra(M3U8DownloadService.SPEED)) {
                mSpeed = intent.getStringExtra(M3U8DownloadService.SPEED);
            } else {
                mProgress = 0;
                mSpeed = "";
            }
            refresh();
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_m3u8downing;
    }

    @Override
    protected void initData(View view) {
        lv_list = view.findViewById(R.id.lv_list);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_stopall = view.findViewById(R.id.tv_stopall);
        lv_list.setAdapter(mAdapter);
        getActivity().registerReceiver(infoReceiver, new IntentFilter(M3U8DownloadService.DOWN_M3U8_INFO));
        refresh();
    }

    private void refresh() {
        mQueue.clear();
        // With no queue from the service yet, the list stays empty and the no-data view shows.
        if (M3U8DownloadService.getDownUrl() != null) {
            mQueue.addAll(M3U8DownloadService.getDownUrl());
        }
        mAdapter.notifyDataSetChanged();
        ll_nodata.setVisibility(mQueue.isEmpty() ? View.VISIBLE : View.GONE);
        lv_list.setVisibility(mQueue.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The service reads the value. "1" comes from the stop-all button and "2" from deleting the
     * head row.
     */
    private void sendStop(String stop) {
        Intent intent = new Intent(getActivity(), M3U8DownloadService.class);
        intent.putExtra("stop", stop);
        getActivity().startService(intent);
    }

    @Override
    protected void initListener() {
        tv_stopall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while the shown queue is empty.
                if (!mQueue.isEmpty()) {
                    sendStop("1");
                }
            }
        });
    }

    private class QueueAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mQueue.size();
        }

        @Override
        public Object getItem(int position) {
            return mQueue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.downing_item, parent, false);
            }
            VideoFile video = mQueue.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(video.getTilte() != null ? video.getTilte() : video.getUrl());
            boolean head = position == 0;
            ProgressBar progress = view.findViewById(R.id.pb_progress);
            // Only the head row shows progress and speed; the others show zero and a fixed label.
            // For example, mProgress 42 and mSpeed "1.2MB/s" give "42%  1.2MB/s".
            progress.setProgress(head ? mProgress : 0);
            ((TextView) view.findViewById(R.id.tv_speed)).setText(head ? mProgress + "%  " + mSpeed : "等待下载");
            // Set again on every bind, so a recycled row deletes the position it now shows.
            view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The head entry is stopped through the service. A waiting entry is removed
                    // from the queue by index and the list is redrawn at once.
                    if (position == 0) {
                        sendStop("2");
                    } else {
                        M3U8DownloadService.deleteDownUrl(position);
                        refresh();
                    }
                }
            });
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(infoReceiver);
        super.onDestroyView();
    }
}
