/*
 * Shows the radio stations a search returns, 20 per page, and plays the station tapped. initData
 * reads the search text from the launching intent, registers a player status listener and requests
 * page 1. Its callback switches between the spinner, the failure text and the list, and builds the
 * adapter. Pull-to-refresh and load-more from XrecyclerView both go through loadMore, which shares
 * mCurPage, mRadios and mRecycAdapter with that first request. loadMore lowers the page again when
 * a later page comes back empty or fails. onDestroy removes the status listener that initData
 * added.
 */
package com.cylanor.android.radio.ui;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylanor.android.radio.Adapter.RecyclerRadioAdapter;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.cylanor.android.radio.view.XrecyclerView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAct extends BaseActivity {
    private static final String ARG_POSITION = "city_radio_id";
    String key;

    @BindView(R.id.gank_loading)
    ProgressBar gank_loading;

    @BindView(R.id.gank_load_failed_tv)
    TextView mTvLoadFailed;

    /**
     * Page size, kept as a string because the request map holds string values; startLoadMore
     * compares against the same 20.
     */
    String mPageNum = "20";
    /**
     * The 1-based page sent as "page". startLoadMore raises it before a request, and loadMore
     * lowers it again after an empty or failed later page, so it then names the last page that
     * loaded.
     */
    private int mCurPage = 1;
    /**
     * Every station loaded so far, across pages; null until some request returns at least one
     * station.
     */
    List<Radio> mRadios;

    @BindView(R.id.xreyclerview)
    XrecyclerView xreyclerview;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private RecyclerRadioAdapter mRecycAdapter;
    Map<String, String> map;

    XmPlayerManager mPlayerServiceManager;

    @Override
    protected void initData() {
        // Requires the launching intent to carry extras with App.SEARCH_KEY; getExtras() returns
        // null when there are none, and this line would then throw.
        key = getIntent().getExtras().getString(App.SEARCH_KEY);
        tv_title.setText(key);
        mPlayerServiceManager = XmPlayerManager.getInstance(this);
        mPlayerServiceManager.addPlayerStatusListener(mPlayerStatusListener);
        gank_loading.setVisibility(View.VISIBLE);
        mTvLoadFailed.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.GONE);
        map = new HashMap<>();
        // First request: the search text, 20 per page, page 1 (the initial mCurPage).
        map.put("q", key);
        map.put("count", mPageNum);
        map.put("page", String.valueOf(mCurPage));
        CommonRequest.getSearchedRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList radioList) {
                // Only a non-empty list fills the screen; a null reply, a null list or zero
                // stations all show the fixed no-results text instead.
                if (radioList != null && radioList.getRadios() != null && radioList.getRadios().size() > 0) {
                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.GONE);
                    xreyclerview.setVisibility(View.VISIBLE);
                    mRadios = radioList.getRadios();
                    // The adapter gets the same list object that loadMore later clears and appends
                    // to, plus the player manager.
                    mRecycAdapter = new RecyclerRadioAdapter(SearchResultAct.this, mRadios, mPlayerServiceManager);
                    mRecycAdapter.setItemClickListener(new RecyclerRadioAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mRadios.size() > position) {
                                Radio radio = mRadios.get(position);
                                // Starts the station as a live stream, then stores its data id in
                                // the play history.
                                mPlayerServiceManager.playLiveRadioForSDK(radio, -1,-1);
                                DataSqlHelper.addHistoryData(radio.getDataId());
                            }
                        }
                    });
                    xreyclerview.setAdapter(mRecycAdapter);
                } else {
                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.VISIBLE);
                    xreyclerview.setVisibility(View.GONE);
                    mTvLoadFailed.setText("没有搜索到电台数据");
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed first request hides both the spinner and the list and shows the SDK's
                // error message in the failure text.
                gank_loading.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.GONE);
                mTvLoadFailed.setVisibility(View.VISIBLE);
                mTvLoadFailed.setText(s);
            }
        });
    }

    @OnClick({R.id.iv_return})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_searchresult;
    }

    @Override
    protected void initListener() {
        xreyclerview.setListener(new XrecyclerView.xAdapterListener() {
            @Override
            public void startRefresh() {
                Log.e("fragment", "start refresh");
                // A refresh cancels any load-more indicator and restarts at page 1; loadMore then
                // clears mRadios before adding that page.
                xreyclerview.stopLoadingMore();
                mCurPage = 1;
                loadMore();
            }

            @Override
            public void startLoadMore() {
                Log.e("fragment", "start load more");
                //总页数小于20 不在加载网络数据
                if (mRadios != null && mRadios.size() >= 20) {
                    mCurPage++;
                    loadMore();
                } else {
                    if (mCurPage == 1) { //如果总页数小于20 则第一页也是最后一页
                        xreyclerview.stopRefreshing();
                    } else {
                        xreyclerview.stopLoadingMore();
                    }
                }
            }
        });
    }

    /**
     * Fetches page mCurPage for the same search text and merges it in: page 1 replaces the
     * contents, later pages append. Used by both refresh and load-more, so each outcome stops the
     * matching indicator, refreshing for page 1 and loading-more otherwise.
     */
    private void loadMore() {
        map = new HashMap<>();
        map.put("count", mPageNum);
        map.put("q", key);
        map.put("page", String.valueOf(mCurPage));
        CommonRequest.getSearchedRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList radioList) {
                if (radioList != null && radioList.getRadios() != null && radioList.getRadios().size() > 0) {
                    if (mCurPage == 1) {
                        xreyclerview.stopRefreshing();
                    } else {
                        xreyclerview.stopLoadingMore();
                    }
                    // Page 1 clears the existing list in place instead of replacing it, keeping
                    // the object that was passed to the adapter.
                    if (mCurPage == 1 && mRadios != null) {
                        mRadios.clear();
                    }

                    if (mRadios != null) {
                        mRadios.addAll(radioList.getRadios());
                    } else {
                        // Reached when no earlier request filled the list, for example when the
                        // first search found nothing or failed.
                        mRadios = radioList.getRadios();
                    }
                    // The adapter exists only if an earlier request built it. Otherwise this is
                    // the first data, so the adapter and its click handler are set up as in
                    // initData.
                    if (mRecycAdapter == null) {
                        mRecycAdapter = new RecyclerRadioAdapter(SearchResultAct.this, mRadios, mPlayerServiceManager);
                        mRecycAdapter.setItemClickListener(new RecyclerRadioAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (mRadios.size() > position) {
                                    Radio radio = mRadios.get(position);
                                    mPlayerServiceManager.playLiveRadioForSDK(radio, -1,-1);
                                    DataSqlHelper.addHistoryData(radio.getDataId());
                                }
                            }
                        });
                        xreyclerview.setAdapter(mRecycAdapter);
                    } else {
                        mRecycAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mCurPage == 1) {
                        xreyclerview.stopRefreshing();
                    } else {
                        xreyclerview.stopLoadingMore();
                    }
                    // Undoes the increment from startLoadMore. For example, an empty page 3 leaves
                    // mCurPage at 2; an empty refresh leaves it at 1.
                    if (mCurPage > 1) {
                        mCurPage--;
                    }
                    Toast.makeText(SearchResultAct.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int i, String s) {
                // Errors show the same message as an empty page, and the failed page is asked for
                // again next time.
                Toast.makeText(SearchResultAct.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
                if (mCurPage == 1) {
                    xreyclerview.stopRefreshing();
                } else {
                    xreyclerview.stopLoadingMore();
                    mCurPage--;
                }
            }
        });
    }

    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // On every switch of the playing sound, clears the flag in App and redraws the rows,
            // but only once the adapter exists.
            App.setIsPlayYesterdaySchedule(false);
            if (mRecycAdapter != null) {
                mRecycAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int i) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is set in initData, so the check covers the case where that never ran. The
        // listener is an anonymous inner object that refers to this activity, so leaving it
        // registered keeps the activity reachable from the manager.
        if (mPlayerServiceManager != null) {
            mPlayerServiceManager.removePlayerStatusListener(mPlayerStatusListener);
        }
    }
}
