/*
 * Sets up a three-page download manager: a tab strip bound to a ViewPager whose adapter creates
 * FileFragment, FragM3U8downed and FragM3U8downing for positions 0, 1 and 2. The clear button asks
 * for confirmation, then deletes every download record and broadcasts a refresh to the
 * finished-downloads page.
 */
package com.cylanor.android.radio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.fragment.FileFragment;
import com.cylanor.android.radio.fragment.FragM3U8downed;
import com.cylanor.android.radio.fragment.FragM3U8downing;
import com.cylanor.android.radio.util.CustomToast;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.google.android.material.tabs.TabLayout;

/**
 * The download manager: the download folder's files, the finished downloads and the queue. The
 * "flag" extra picks the tab to open.
 */
public class M3U8TabActivity extends BaseActivity {
    private static final String[] TITLES = {"文件", "已下载", "下载中"};

    @Override
    public int getLayoutRes() {
        return R.layout.act_m3u8tab;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("下载管理");
        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit of three pages on either side keeps every page created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(TITLES.length);
        // With this behavior only the page on screen reaches the resumed state, and the others
        // stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FileFragment();
                    case 1:
                        return new FragM3U8downed();
                    // getCount limits positions to 0..2, so this default branch serves only
                    // position 2.
                    default:
                        return new FragM3U8downing();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        // A missing extra opens page 0 and flag 2 opens the queue. ViewPager clamps any other
        // value into the page range.
        viewPager.setCurrentItem(getIntent().getIntExtra("flag", 0));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(M3U8TabActivity.this).setTitle("清空记录")
                        .setMessage("清空全部下载记录？文件不会被删除")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The records are deleted before the broadcast, so a receiver that
                                // reloads on ACTION_REFRESH reads the emptied table. The negative
                                // button passes null, so it only closes the dialog.
                                DataSqlHelper.deleteM3U8AllData();
                                sendBroadcast(new Intent(FragM3U8downed.ACTION_REFRESH));
                                CustomToast.INSTANCE.showToast(M3U8TabActivity.this, "已清空");
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }
}
