/*
 * Shows a paged list of live radio stations fetched through the Ximalaya open SDK, filtered by the
 * radio type and optional province code packed into the fragment's argument string. initData
 * registers a player listener and requests page 1 directly. Refresh and load-more from the list
 * then go through loadMore, which shares mCurPage, mRadios and the adapter with initData. Tapping
 * a row plays that station live and records its id as history. The player listener redraws the
 * list on each sound switch and is removed again in onDestroyView.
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
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends BaseFragment{

    /**
     * Bundle key for the argument string: a radio type, optionally followed by an underscore and a
     * province code.
     */
    private static final String ARG_POSITION = "city_radio_id";

    @BindView(R.id.xreyclerview)    XrecyclerView xreyclerview;
    @BindView(R.id.gank_load_failed_tv)    TextView mTvLoadFailed;
    @BindView(R.id.gank_loading)    ProgressBar gank_loading;

    /**
     * Set only when the argument has a part after the underscore; loadMore sends province_code
     * only when this is non-null.
     */
    String rProvincecode;
    String rType;
    /**
     * The list the adapter shows; loadMore clears and appends to this same object, so
     * notifyDataSetChanged sees the changes.
     */
    List<Radio> mRadios;
    Map<String,String> map;
    /**
     * Page size sent as count; startLoadMore compares the list size with the same 20.
     */
    String mPageNum="20";
    /**
     * One-based page number shared by initData, the list listeners and loadMore.
     */
    private int mCurPage=1;
    private RecyclerRadioAdapter mRecycAdapter;
    XmPlayerManager mPlayerServiceManager;
    String key;

    public static final Fragment newInstance(String param1) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POSITION, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is expected to have been set by newInstance; the string is parsed later, in
        // initData.
        key = getArguments().getString(ARG_POSITION);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }


    @Override
    protected void initData(View v) {
        mPlayerServiceManager=XmPlayerManager.getInstance(getActivity());
        // Added before the early return, so the removal in onDestroyView pairs with it even when
        // no request is made.
        mPlayerServiceManager.addPlayerStatusListener(mPlayerStatusListener);
        if(key.isEmpty())return;
        // For example, "2_11" gives radio type "2" and province code "11", while "2" alone gives
        // only the type.
        String[] parts = key.split("_");

        gank_loading.setVisibility(View.VISIBLE);
        mTvLoadFailed.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.GONE);

        map=new HashMap<>();
        if (parts != null && parts.length > 1)
        {
            rProvincecode = parts[1];
            map.put("province_code",rProvincecode);
        }
        rType = parts[0];
        map.put("radio_type",rType);
        //设置每页加载的数量
        map.put("count",mPageNum);
        //设置当前页
        map.put("page",String.valueOf(mCurPage));
        // Requests page mCurPage, which is 1 at this point, with up to 20 stations; both callbacks
        // switch the spinner off and show either the list or the failure text.
        CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(final RadioList radioList) {
                if (radioList != null && radioList.getRadios() != null &&
                        radioList.getRadios().size() > 0) {

                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.GONE);
                    xreyclerview.setVisibility(View.VISIBLE);

                    // The SDK's list becomes the adapter's backing list, which loadMore later
                    // clears or extends in place.
                    mRadios=radioList.getRadios();
                    mRecycAdapter = new RecyclerRadioAdapter(getActivity(), mRadios,mPlayerServiceManager);
                    xreyclerview.setItemDecoration(R.drawable.list_line);
                    mRecycAdapter.setItemClickListener(new RecyclerRadioAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The bounds check ignores taps for a position the current list no
                            // longer has.
                            if(mRadios.size()>position) {
                                Radio radio = mRadios.get(position);
                                mPlayerServiceManager.playLiveRadioForSDK(radio, -1, -1);
                                // Starts live playback, then records the station's data id through
                                // DataSqlHelper.
                                DataSqlHelper.addHistoryData(radio.getDataId());
                            }
                        }
                    });
                    xreyclerview.setAdapter(mRecycAdapter);
                }else{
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
                // Shows the SDK's error message as the failure reason.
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
                // Ends the load-more state before page 1 is requested again.
                xreyclerview.stopLoadingMore();
                mCurPage = 1;
                loadMore();
            }

            @Override
            public void startLoadMore() {
                Log.e("fragment", "start load more");
                // Checks the whole accumulated list, not the last page: after pages of 20 and 5
                // the size is 25, so page 3 is still requested and, if it comes back empty, the
                // page number is rolled back.
                if (mRadios != null && mRadios.size() >= 20) {
                    mCurPage += 1;
                    loadMore();
                } else {
                    // With too few items no request is made, so the matching indicator is stopped
                    // here directly.
                    if (mCurPage == 1) {
                        xreyclerview.stopRefreshing();
                    } else {
                        xreyclerview.stopLoadingMore();
                    }
                }
            }

        });

    }

    /**
     * 加载更多数据
     */
    private void loadMore() {

        // A fresh map is built here with radio_type, the province_code of a province tab, count
        // and page.
        map=new HashMap<String, String>();
        if (rProvincecode != null) {
            map.put("province_code",rProvincecode);
        }
        map.put("radio_type",rType);
        //设置每页加载的数量
        map.put("count",mPageNum);
        //设置当前页
        map.put("page",String.valueOf(mCurPage));
        CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(final RadioList radioList) {
                if (radioList != null && radioList.getRadios() != null &&
                        radioList.getRadios().size() > 0) {
                    // Page 1 comes from a refresh, so the refresh indicator is stopped; later
                    // pages end the load-more state.
                    if(mCurPage==1){
                        xreyclerview.stopRefreshing();
                    }else{
                        xreyclerview.stopLoadingMore();
                    }
                    // A refresh replaces the old rows; later pages append to them.
                    if(mCurPage==1 && mRadios!=null){
                        mRadios.clear();
                    }
                    if(mRadios!=null) {
                        mRadios.addAll(radioList.getRadios());
                    }else{
                        mRadios=radioList.getRadios();
                    }
                    // The adapter is built here only when initData's first request did not build
                    // one, for example when it returned no rows.
                    if(mRecycAdapter==null){
                        mRecycAdapter = new RecyclerRadioAdapter(getActivity(), mRadios,mPlayerServiceManager);
                        mRecycAdapter.setItemClickListener(new RecyclerRadioAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if(mRadios.size()>position) {
                                    Radio radio = mRadios.get(position);
                                    mPlayerServiceManager.playLiveRadioForSDK(radio, -1, -1);
                                    DataSqlHelper.addHistoryData(radio.getDataId());
                                }
                            }
                        });
                        xreyclerview.setAdapter(mRecycAdapter);
                        xreyclerview.setItemDecoration(R.drawable.list_line);
                    }else {
                        // The adapter holds mRadios itself, so a redraw is enough after the list
                        // has changed in place.
                        mRecycAdapter.notifyDataSetChanged();
                    }

                }else{
                    if(mCurPage==1){
                        xreyclerview.stopRefreshing();
                    }else{
                        xreyclerview.stopLoadingMore();
                    }
                    // Undoes the increment from startLoadMore so the next attempt asks for the
                    // same page. After an empty refresh, the value stays 1.
                    if (mCurPage > 1) {
                        mCurPage -= 1;
                    }
                    Toast.makeText(getActivity(), "没有更多数据...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int i, String s) {
                // As for an empty result, the failed page is asked for again next time.
                Toast.makeText(getActivity(), "没有更多数据...", Toast.LENGTH_SHORT).show();
                // A failed refresh keeps page 1; a failed later page steps back by one.
                if(mCurPage==1){
                    xreyclerview.stopRefreshing();
                }else{
                    xreyclerview.stopLoadingMore();
                    mCurPage -= 1;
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
        public void onSoundSwitch(PlayableModel playableModel,PlayableModel playableModel1) {
            // Resets the flag set through App.setIsPlayYesterdaySchedule to false on every sound
            // switch, then redraws the rows of the adapter that was given the player manager.
            App.setIsPlayYesterdaySchedule(false);
            if(mRecycAdapter!=null){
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
        if(mPlayerServiceManager!=null){
            // Removes the listener added in initData; without this, each recreated view would
            // register one more listener with the player manager.
            mPlayerServiceManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        super.onDestroyView();
    }
}
