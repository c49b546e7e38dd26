/*
 * Lists the radios for one key and plays whichever one is tapped. The key arrives in the arguments
 * either as a category id alone or as a category id, an underscore and a province code. initData
 * splits the key, requests page 1 of 20 and builds the adapter. Pull-to-refresh and load-more both
 * go through loadMore, which reuses rType, rProvincecode and mCurPage. A player status listener,
 * registered in initData and removed in onDestroyView, redraws the rows when the playing sound
 * switches, and each tap also records the radio's data id in history.
 */
package com.cylanor.android.radio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cylanor.android.radio.Adapter.RecyclerRadioAdapter;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.cylanor.android.radio.view.XrecyclerView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 电台专辑的下的电台列表
 卫视 内容类型
* */
public class FragCategoryItem extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the radio key string.
     */
    private static final String ARG_POSITION = "city_radio_id";
    @BindView(R.id.xreyclerview)
    XrecyclerView xreyclerview;
    @BindView(R.id.gank_load_failed_tv)
    TextView mTvLoadFailed;
    @BindView(R.id.gank_loading)
    ProgressBar gank_loading;

    /**
     * Request parameters; a new map is built for every request.
     */
    Map<String, String> map;
    /**
     * The list the adapter displays; loadMore clears and appends in place so that the adapter
     * keeps seeing the same object.
     */
    List<Radio> mRadios;
    String key;
    /**
     * rType is the part of the key before the first underscore; rProvincecode is the part after
     * it, and stays null when the key has no underscore.
     */
    String rType;
    String rProvincecode;
    /**
     * Page size sent as the "count" parameter; startLoadMore compares against the literal 20,
     * which matches this value.
     */
    String mPageNum = "20";
    private RecyclerRadioAdapter mRecycAdapter;
    /**
     * 1-based number of the page most recently requested; page 1 means a refresh.
     */
    private int mCurPage = 1;

    /**
     * Keeps the key in the fragment's arguments, which Android restores when the fragment is
     * recreated.
     */
    public static final Fragment newInstance(String text) {
        FragCategoryItem f = new FragCategoryItem();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_POSITION, text);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance; otherwise getArguments() returns
        // null and this line throws.
        key = getArguments().getString(ARG_POSITION);
    }

    XmPlayerManager mPlayerServiceManager;

    @Override
    protected void initData(View v) {
        //播放器初始化
        mPlayerServiceManager = XmPlayerManager.getInstance(getActivity());
        // The listener is registered before the empty-key check, so it is added even when nothing
        // loads; onDestroyView always removes it.
        mPlayerServiceManager.addPlayerStatusListener(mPlayerStatusListener);

        // With an empty key no request is made, and the views keep the visibility set by the
        // layout.
        if (key.isEmpty()) {
            return;
        }
        // For example, "5" gives just ["5"], a category only, while "2_11" gives category "2" and
        // province "11".
        String[] spName = key.split("_");
        gank_loading.setVisibility(View.VISIBLE);
        mTvLoadFailed.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.GONE);
        map = new HashMap<String, String>();
        if (spName != null && spName.length > 1) {
            rProvincecode = spName[1];
            map.put("province_code", spName[1]);
        }
        rType = spName[0];
        map.put("radio_category_id", rType);
        map.put("count", mPageNum);
        map.put("page", String.valueOf(mCurPage));
        CommonRequest.getRadiosByCategory(map, new IDataCallBack<RadioListByCategory>() {
            @Override
            public void onSuccess(RadioListByCategory radio) {
                // A null or empty radio list is reported through the failure text rather than
                // shown as an empty list.
                if (radio != null && radio.getRadios() != null && radio.getRadios().size() > 0) {
                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.GONE);
                    xreyclerview.setVisibility(View.VISIBLE);
                    mRadios = radio.getRadios();
                    xreyclerview.setItemDecoration(R.drawable.list_line);
                    // The adapter holds mRadios itself, so pages appended later by loadMore appear
                    // after notifyDataSetChanged.
                    mRecycAdapter = new RecyclerRadioAdapter(getActivity(), mRadios, mPlayerServiceManager);
                    mRecycAdapter.setItemClickListener(new RecyclerRadioAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Ignores positions past the end of the list before playing.
                            if (mRadios.size() <= position) {
                                return;
                            }
                            Radio radio = mRadios.get(position);
                            mPlayerServiceManager.playLiveRadioForSDK(radio, -1, -1);
                            DataSqlHelper.addHistoryData(radio.getDataId());
                        }
                    });
                    xreyclerview.setAdapter(mRecycAdapter);
                } else {
                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.VISIBLE);
                    xreyclerview.setVisibility(View.GONE);
                    mTvLoadFailed.setText("没有获取到电台数据");
                }
            }

            @Override
            public void onError(int i, String s) {
                gank_loading.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.GONE);
                mTvLoadFailed.setVisibility(View.VISIBLE);
                mTvLoadFailed.setText(s);
            }
        });
    }


    @Override
    protected void initListener() {
        xreyclerview.setListener(new XrecyclerView.xAdapterListener() {
            @Override
            public void startRefresh() {
                Log.e("fragment", "start refresh");
                // A refresh cancels any running load-more and starts again at page 1.
                xreyclerview.stopLoadingMore();
                mCurPage = 1;
                loadMore();
            }

            @Override
            public void startLoadMore() {
                Log.e("fragment", "start load more");
                // Loads the next page only when at least 20 radios are held. For example, if the
                // first page returned 12, no request is made and only the matching indicator is
                // stopped.
                if (mRadios != null && mRadios.size() >= 20) {
                    mCurPage++;
                    loadMore();
                } else {
                    if (mCurPage == 1) {
                        xreyclerview.stopRefreshing();
                    } else {
                        xreyclerview.stopLoadingMore();
                    }
                }

            }
        });
    }

    private void loadMore() {

        // Rebuilds the parameters from the stored category, province and current page instead of
        // reusing the map from initData.
        map = new HashMap<String, String>();
        map.put("radio_category_id", rType);
        // keep the province filter of the first page
        if (rProvincecode != null) {
            map.put("province_code", rProvincecode);
        }
        map.put("count", mPageNum);
        map.put("page", String.valueOf(mCurPage));
        CommonRequest.getRadiosByCategory(map, new IDataCallBack<RadioListByCategory>() {
            @Override
            public void onSuccess(RadioListByCategory radio) {
                if (radio != null && radio.getRadios() != null && radio.getRadios().size() > 0) {
                    // Page 1 means this was a refresh, so the refresh indicator is stopped; any
                    // other page stops the load-more indicator.
                    if (mCurPage == 1) {
                        xreyclerview.stopRefreshing();
                    } else {
                        xreyclerview.stopLoadingMore();
                    }
                    // A refresh replaces the contents by clearing and refilling the same list
                    // object, which keeps the adapter's reference valid.
                    if (mCurPage == 1 && mRadios != null) {
                        mRadios.clear();
                    }
                    if (mRadios != null) {
                        mRadios.addAll(radio.getRadios());
                    } else {
                        mRadios = radio.getRadios();
                    }
                    // The adapter is created here when the first load in initData produced none,
                    // for example after an empty first page followed by a successful
                    // pull-to-refresh.
                    if (mRecycAdapter == null) {
                        mRecycAdapter = new RecyclerRadioAdapter(getActivity(), mRadios, mPlayerServiceManager);
                        xreyclerview.setItemDecoration(R.drawable.list_line);
                        mRecycAdapter.setItemClickListener(new RecyclerRadioAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (mRadios.size() <= position) {
                                    return;
                                }
                                Radio radio = mRadios.get(position);
                                mPlayerServiceManager.playLiveRadioForSDK(radio, -1, -1);
                                DataSqlHelper.addHistoryData(radio.getDataId());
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
                    // An empty page rolls the counter back. For example, if page 3 is empty the
                    // counter returns to 2, and the next load-more requests 3 again; an empty
                    // refresh stays on page 1.
                    if (mCurPage > 1) {
                        mCurPage--;
                    }
                    Toast.makeText(getActivity(), "没有更多数据...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(getActivity(), "没有更多数据...", Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next load-more.
                if (mCurPage == 1) {
                    xreyclerview.stopRefreshing();
                } else {
                    xreyclerview.stopLoadingMore();
                    // A failed refresh keeps mCurPage at 1, so it is not decremented below 1.
                    mCurPage--;
                }
            }
        });
    }


    /**
     * Only onSoundSwitch does anything: it clears the app's yesterday-schedule flag and redraws
     * the rows.
     */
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
        public void onPlayProgress(int i, int i1) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }
    };

    @Override
    public void onDestroyView() {
        // Removing the listener before the view is torn down stops the player manager from calling
        // into this fragment's destroyed views.
        if (mPlayerServiceManager != null) {
            mPlayerServiceManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }

}
