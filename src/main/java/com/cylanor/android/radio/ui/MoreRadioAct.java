/*
 * Lists radios the user played or collected. It reads stored radio ids from the LitePal tables,
 * joins them into one comma-separated request and fetches the matching Radio objects through the
 * Ximalaya open SDK. isHistory is set once from the FRAG_FLAG extra and chooses both the table
 * that is read and the delete call used on a long press. mRadios holds the last fetched list and
 * backs both click handlers, so positions index into the same list the adapter shows.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylanor.android.radio.Adapter.RadioListViewAdapter;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.data.CollectedData;
import com.cylanor.android.radio.data.HistoryData;
import com.cylanor.android.radio.util.CustomToast;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The radios played (FRAG_FLAG 1) or collected (FRAG_FLAG 3), newest first. A tap plays one, a
 * long press removes it from the list.
 */
public class MoreRadioAct extends BaseActivity {
    private ListView lv_list;
    private TextView tv_empty;
    private ProgressBar gank_loading;
    private boolean isHistory;
    private List<Radio> mRadios;
    private XmPlayerManager mPlayerManager;

    @Override
    public int getLayoutRes() {
        return R.layout.act_moreradio;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(App.RADIO_TYPE_NAME));
        lv_list = findViewById(R.id.lv_list);
        tv_empty = findViewById(R.id.tv_empty);
        gank_loading = findViewById(R.id.gank_loading);
        // Any value other than 1, including 3, shows collected radios; a missing extra falls back
        // to history.
        isHistory = getIntent().getIntExtra(App.FRAG_FLAG, 1) == 1;
        mPlayerManager = XmPlayerManager.getInstance(this);
        load();
    }

    private void load() {
        StringBuilder ids = new StringBuilder();
        if (isHistory) {
            // Rows come newest time first, with id breaking ties, so stored ids 12, 7 and 30 in
            // that order become the string "12,7,30".
            for (HistoryData data : DataSupport.order("time desc, id desc").find(HistoryData.class)) {
                ids.append(ids.length() > 0 ? "," : "").append(data.getRadioid());
            }
        } else {
            for (CollectedData data : DataSupport.order("time desc, id desc").find(CollectedData.class)) {
                ids.append(ids.length() > 0 ? "," : "").append(data.getRadioid());
            }
        }
        // With no stored rows, no request is sent and the empty message shows at once.
        if (ids.length() == 0) {
            showEmpty();
            return;
        }
        gank_loading.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids.toString());
        CommonRequest.getRadiosByIds(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList radioList) {
                gank_loading.setVisibility(View.GONE);
                mRadios = radioList.getRadios();
                // A reply with no radios shows the same empty message as having no stored rows.
                if (mRadios.isEmpty()) {
                    showEmpty();
                    return;
                }
                tv_empty.setVisibility(View.GONE);
                lv_list.setVisibility(View.VISIBLE);
                lv_list.setAdapter(new RadioListViewAdapter(MoreRadioAct.this, mRadios, mPlayerManager));
            }

            @Override
            public void onError(int code, String message) {
                gank_loading.setVisibility(View.GONE);
                tv_empty.setText(message);
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showEmpty() {
        lv_list.setVisibility(View.GONE);
        tv_empty.setText(isHistory ? "暂无播放记录" : "暂无收藏");
        tv_empty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Radio radio = mRadios.get(position);
                // Plays the tapped radio and records its id through DataSqlHelper.addHistoryData,
                // then redraws the rows.
                mPlayerManager.playLiveRadioForSDK(radio, -1, -1);
                DataSqlHelper.addHistoryData(radio.getDataId());
                ((RadioListViewAdapter) lv_list.getAdapter()).notifyDataSetChanged();
            }
        });
        lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long radioId = mRadios.get(position).getDataId();
                // The row is deleted from the table that matches this screen, and load() then
                // fetches the whole list again instead of removing the row locally. Returning true
                // consumes the long press, so a click does not also fire.
                if (isHistory) {
                    DataSqlHelper.deleteHistoryData(radioId);
                } else {
                    DataSqlHelper.deleteCollectedData(radioId);
                }
                CustomToast.INSTANCE.showToast(MoreRadioAct.this, "已删除");
                load();
                return true;
            }
        });
    }
}
