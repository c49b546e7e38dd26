/*
 * Shows two pages of stored browser rows. Each page is a RecyclerView that a PagerAdapter builds
 * on demand. show() queries the LLHistoryData rows of one type, newest first, and binds them to a
 * RecyclerLLHistroyAdapter. A tap opens BrowserActivity with the row's stored fields as extras. A
 * long press deletes the row, and show() then runs again on the same RecyclerView, replacing its
 * adapter with one built from a fresh query.
 */
package com.cylanor.android.radio.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.android.radio.Adapter.RecyclerLLHistroyAdapter;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.data.LLHistoryData;
import com.google.android.material.tabs.TabLayout;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The browser's pages: 历史 (type 1) and 收藏 (type 12), newest first. A tap reopens the page, a
 * long press deletes the row.
 */
public class MyCollectActivity extends BaseActivity {
    private static final String[] TITLES = {"历史", "收藏"};
    /**
     * TYPES runs parallel to TITLES, so page 0 reads type 1 rows and page 1 reads type 12 rows.
     */
    private static final int[] TYPES = {1, 12};

    /**
     * ButterKnife assigns these views from the layout when binding runs, and they are null before
     * then. initData uses them, so binding must happen first.
     */
    @BindView(R.id.widget_toolbar)
    Toolbar toolbar;
    @BindView(R.id.widget_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public int getLayoutRes() {
        return R.layout.act_mycollect;
    }

    @Override
    protected void initData() {
        toolbar.setTitle("浏览记录");
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each call builds and queries a new RecyclerView, so a page removed by
                // destroyItem is read from the database again when it returns.
                RecyclerView list = new RecyclerView(MyCollectActivity.this);
                list.setLayoutManager(new LinearLayoutManager(MyCollectActivity.this));
                show(list, TYPES[position]);
                container.addView(list);
                return list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // This removes the same view that instantiateItem added. isViewFromObject works
                // only because the page object is that view itself.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    private void show(final RecyclerView list, final int type) {
        // rows is final and captured by both handlers, so the click positions the adapter reports
        // index into the very list it displays.
        final ArrayList<LLHistoryData> rows = new ArrayList<>(DataSupport.where("type = ?", String.valueOf(type))
                .order("time desc, id desc").find(LLHistoryData.class));
        RecyclerLLHistroyAdapter adapter = new RecyclerLLHistroyAdapter(this, rows);
        adapter.setItemClickListener(new RecyclerLLHistroyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LLHistoryData row = rows.get(position);
                Intent intent = new Intent(MyCollectActivity.this, BrowserActivity.class);
                intent.putExtra("url", row.getUrl());
                intent.putExtra("name", row.getName());
                intent.putExtra("img", row.getImg());
                intent.putExtra("pingbi", row.getPingbi());
                intent.putExtra("ifram", row.getIframe());
                intent.putExtra("ggtag", row.getGgtag());
                intent.putExtra("isllq", row.getIsllq());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {
                // This deletes the database row, then re-queries the table and binds a new
                // adapter. Deleting position 0 of three rows leaves a two-row list read fresh from
                // the database.
                rows.get(position).delete();
                show(list, type);
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Left empty because the toolbar and list listeners are set in initData and show().
     */
    @Override
    protected void initListener() {
    }
}
