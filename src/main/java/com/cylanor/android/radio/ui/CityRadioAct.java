/*
 * Lists provinces as tabs, each showing a CategoryFragment. initData shows the spinner and asks
 * the SDK's CommonRequest for the province list. On a non-empty list it fills the parallel arrays
 * tabsTitle and fragments, then attaches ViewPagerAdapter, which reads both arrays. On a null or
 * empty list, or an error, it shows a failure label; tapping the label calls initData again. The
 * page listener from initListener stores the selected page in currTabIndex, which is reapplied
 * whenever the adapter is rebuilt.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.fragment.CategoryFragment;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;

import java.util.HashMap;
import java.util.List;

public class CityRadioAct extends BaseActivity {



    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tabcity)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.gank_load_failed_tv)
    TextView mTvLoadFailed;
    @BindView(R.id.gank_loading)
    ProgressBar gank_loading;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Same length as fragments; index i in both belongs to the same province.
     */
    private String[] tabsTitle;
    private Fragment[] fragments;
    /**
     * Starts at 0 and is updated only by the page listener.
     */
    private int currTabIndex =0;
    @Override
    public int getLayoutRes() {
        return R.layout.act_cityradio;
    }


    @Override
    protected void initData() {
        tv_title.setText("省市台");
        // Resets to the loading state, so a retry from the failure label starts from a clean view.
        gank_loading.setVisibility(View.VISIBLE);
        mTvLoadFailed.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        // An empty parameter map requests the list with no extra filters.
        CommonRequest.getProvinces(new HashMap<>(), new IDataCallBack<ProvinceList>() {
            @Override
            public void onSuccess(ProvinceList provinceList) {
                // A null result or null inner list goes to the failure branch, just as an empty
                // list does.
                if (provinceList != null && provinceList.getProvinceList() != null) {
                    List<Province> provinces = provinceList.getProvinceList();
                    if (provinces.size() > 0) {
                        gank_loading.setVisibility(View.GONE);
                        mTvLoadFailed.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                        // Both arrays are sized to the province count, so five provinces give five
                        // tabs and five fragments.
                        fragments = new Fragment[provinces.size()];
                        tabsTitle = new String[provinces.size()];
                        for (int i = 0; i < provinces.size(); i++) {
                            Province province = provinces.get(i);
                            tabsTitle[i] = province.getProvinceName();
                            // Each fragment gets the prefix "2_" followed by that province's code.
                            fragments[i] = CategoryFragment.newInstance("2_" + province.getProvinceCode());
                        }
                        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                        viewpager.setAdapter(adapter);
                        tabLayout.setupWithViewPager(viewpager);
                        // Keeps up to three pages on each side of the current one alive instead of
                        // recreating them.
                        viewpager.setOffscreenPageLimit(3);
                        // Reapplies the last selected page, which is 0 on the first successful
                        // load.
                        viewpager.setCurrentItem(currTabIndex);
                        tabLayout.setupWithViewPager(viewpager);
                    } else {
                        gank_loading.setVisibility(View.GONE);
                        mTvLoadFailed.setVisibility(View.VISIBLE);
                        mTvLoadFailed.setText("获取省市失败,点击重试");
                        ll_content.setVisibility(View.GONE);
                    }
                } else {
                    gank_loading.setVisibility(View.GONE);
                    mTvLoadFailed.setVisibility(View.VISIBLE);
                    mTvLoadFailed.setText("获取省市失败,点击重试");
                    ll_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Besides the toast, the label is shown so the user has a tap target for retrying.
                Toast.makeText(CityRadioAct.this, "获取省市失败,点击重试", Toast.LENGTH_SHORT).show();
                gank_loading.setVisibility(View.GONE);
                mTvLoadFailed.setText("获取省市失败,点击重试");
                mTvLoadFailed.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
            }
        });
    }
    @OnClick({R.id.iv_return, R.id.gank_load_failed_tv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.gank_load_failed_tv:
                // Retry reruns the whole load, including resetting the spinner and views.
                initData();
                break;
        }
    }

    @Override
    protected void initListener() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only selection is tracked; scroll callbacks are left empty.
                currTabIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Serves pages straight from the arrays built in initData, so it must only be created after
     * both are filled.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabsTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The count comes from the titles, whose length matches fragments because both arrays
            // were sized together.
            return tabsTitle.length;
        }
    }
}
