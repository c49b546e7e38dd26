/*
 * Builds one scrolling screen with two grids: radio categories and provinces. initData starts both
 * asynchronous SDK requests with the same empty parameter map, and each callback fills its own
 * grid and header independently. Both callbacks drive the shared spinner, scroll view and failure
 * text, so whichever answers last settles part of what is visible. initListener turns a tap in
 * either grid into extras on one shared Intent and opens RadioCategoryAct. Province taps send a
 * key made of a category part and a province code, joined by an underscore, which is the form
 * FragCategoryItem splits apart.
 */
package com.cylanor.android.radio.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.ui.RadioCategoryAct;
import com.cylanor.android.radio.view.GridViewForScrollView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;

import java.util.HashMap;
import java.util.List;

/*声音分类
 * */
public class FragCategory extends BaseFragment {

    /**
     * Category grid, which is given a MyAdapter once getRadioCategory succeeds; tap positions
     * index mLists.
     */
    @BindView(R.id.gridview)
    GridViewForScrollView gridview;
    @BindView(R.id.cityGridview)
    GridViewForScrollView cityGridview;

    @BindView(R.id.gank_load_failed_tv)
    TextView mTvLoadFailed;
    @BindView(R.id.gank_loading)
    ProgressBar gank_loading;

    /**
     * This is the same list object handed to MyAdapter, so the grid and the click handler index
     * identical data; it stays null until the first success, which the click guard relies on.
     */
    List<RadioCategory> mLists;//电台分类
    /**
     * Province list shared the same way with MyCityAdapter and the city click handler; null until
     * getProvinces succeeds.
     */
    List<Province> pLists;//电台省市
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    MyAdapter myAdapter;
    MyCityAdapter myCityAdapter;
    /**
     * Built once in initData and reused for every tap; each tap sets all three extras again, so
     * values from an earlier tap are overwritten rather than carried over.
     */
    Intent intent;
    @BindView(R.id.tv_dtlx)
    TextView tv_dtlx;
    @BindView(R.id.tv_ssdt)
    TextView tv_ssdt;

    /**
     * Starts in the loading state, with only the spinner showing, before either request is sent.
     */
    @Override
    protected void initData(View v) {
        intent = new Intent(getActivity(), RadioCategoryAct.class);
        gank_loading.setVisibility(View.VISIBLE);
        mTvLoadFailed.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        tv_dtlx.setVisibility(View.GONE);
        tv_ssdt.setVisibility(View.GONE);
        // Neither request adds parameters, so both receive this empty map.
        HashMap<String, String> map = new HashMap<>();
        CommonRequest.getRadioCategory(map, new IDataCallBack<RadioCategoryList>() {
            @Override
            public void onSuccess(RadioCategoryList radioCategoryList) {
                // Only a non-null category list counts as data; otherwise only the category header
                // and grid are hidden and the province half is left alone.
                if (radioCategoryList != null && radioCategoryList.getRadioCategories() != null) {
                    gank_loading.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    mLists = radioCategoryList.getRadioCategories();
                    tv_dtlx.setVisibility(View.VISIBLE);
                    myAdapter = new MyAdapter(getActivity(), mLists);
                    gridview.setAdapter(myAdapter);
                } else {
                    gank_loading.setVisibility(View.GONE);
                    tv_dtlx.setVisibility(View.GONE);
                    gridview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, String s) {
                // The server message is both toasted and written into the failure text view.
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                gank_loading.setVisibility(View.GONE);
                mTvLoadFailed.setText(s);
                tv_dtlx.setVisibility(View.GONE);
                gridview.setVisibility(View.GONE);
            }
        });

        CommonRequest.getProvinces(map, new IDataCallBack<ProvinceList>() {
            @Override
            public void onSuccess(ProvinceList provinceList) {
                if (provinceList != null && provinceList.getProvinceList() != null) {
                    pLists = provinceList.getProvinceList();
                    // An empty province list hides the spinner and the province header but leaves
                    // the scroll view as the category callback set it.
                    if (pLists.size() <= 0) {
                        gank_loading.setVisibility(View.GONE);
                        tv_ssdt.setVisibility(View.GONE);
                        return;
                    }
                    // The scroll view is shown here too because either callback may arrive first.
                    scrollView.setVisibility(View.VISIBLE);
                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.GONE);
                    tv_ssdt.setVisibility(View.VISIBLE);
                    myCityAdapter = new MyCityAdapter(getActivity(), pLists);
                    cityGridview.setAdapter(myCityAdapter);
                } else {
                    gank_loading.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    tv_ssdt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, String s) {
                // On failure the failure text is shown and the province header is hidden; the
                // category half is not touched.
                Toast.makeText(getActivity(), "获取省市失败,点击重试", Toast.LENGTH_SHORT).show();
                gank_loading.setVisibility(View.GONE);
                mTvLoadFailed.setVisibility(View.VISIBLE);
                gank_loading.setVisibility(View.GONE);
                tv_ssdt.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows each RadioCategory's name in a gridview_item cell; the item id is simply the position.
     */
    private class MyAdapter extends BaseAdapter {
        Context mCtx;
        List<RadioCategory> mLists;

        public MyAdapter(Context mCtx, List<RadioCategory> mLists) {
            this.mCtx = mCtx;
            this.mLists = mLists;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // View-holder reuse: a new cell is inflated only when there is no recycled view, and
            // its TextView is cached in the tag so recycled cells skip findViewById.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LinearLayout.inflate(getActivity(), R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RadioCategory category = mLists.get(position);
            viewHolder.tv_category.setText(category.getRadioCategoryName());
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_category;
        }
    }

    /**
     * Same cell layout and holder pattern as MyAdapter, but it shows province names from the
     * province list.
     */
    private class MyCityAdapter extends BaseAdapter {
        Context mCtx;
        List<Province> mLists;

        public MyCityAdapter(Context mCtx, List<Province> mLists) {
            this.mCtx = mCtx;
            this.mLists = mLists;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LinearLayout.inflate(getActivity(), R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Province category = mLists.get(position);
            viewHolder.tv_category.setText(category.getProvinceName());
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_category;
        }
    }

    @Override
    protected void initListener() {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores taps that arrive before the list is loaded, or whose position is past
                // the end of the list.
                if (mLists == null || mLists.size() <= i) {
                    return;
                }
                // RADIO_TYPE carries the category id as returned by the SDK.
                intent.putExtra(App.RADIO_TYPE, mLists.get(i).getId());
                intent.putExtra(App.RADIO_TYPE_NAME, mLists.get(i).getRadioCategoryName());
                // FRAG_FLAG is 2 for a category tap and 1 for a province tap, so the receiver can
                // tell the two kinds apart.
                intent.putExtra(App.FRAG_FLAG, 2);
                startActivity(intent);
            }
        });
        cityGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (pLists == null || pLists.size() <= i) {
                    return;
                }
                // The key is "2_" followed by the province code; for example, a code of "11" gives
                // "2_11", which FragCategoryItem splits into category id "2" and province code
                // "11".
                intent.putExtra(App.RADIO_TYPE, "2_" + pLists.get(i).getProvinceCode());
                intent.putExtra(App.RADIO_TYPE_NAME, pLists.get(i).getProvinceName());
                intent.putExtra(App.FRAG_FLAG, 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_category;
    }
}
