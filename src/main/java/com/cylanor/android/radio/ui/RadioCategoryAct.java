/*
 * Shows one radio category list under a title taken from the launching intent, choosing between
 * two fragments according to the FRAG_FLAG extra. getLayoutRes, initListener and initData override
 * BaseActivity hooks. The title view and return button are bound by RadioCategoryAct_ViewBinding,
 * and the return button closes the screen.
 */
package com.cylanor.android.radio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.fragment.CategoryFragment;
import com.cylanor.android.radio.fragment.FragCategoryItem;

public class RadioCategoryAct extends BaseActivity {



    @Override
    public int getLayoutRes() {
        return R.layout.act_radiocategory;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The intent must carry extras; the title comes from RADIO_TYPE_NAME.
        String radioTypeName = intent.getExtras().getString(App.RADIO_TYPE_NAME);
        tv_title.setText(radioTypeName);
        // When the flag is 1, RADIO_TYPE is read as a String for CategoryFragment. For any other
        // value, including a missing flag (read as 0), it is read as a long and turned into text
        // for FragCategoryItem; for example, 12L becomes "12", and a missing long gives "0".
        if (intent.getExtras().getInt(App.FRAG_FLAG)==1){
            String radioType = intent.getExtras().getString(App.RADIO_TYPE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, CategoryFragment.newInstance(radioType)).commit();
        }else {
            String radioType = String.valueOf(intent.getExtras().getLong(App.RADIO_TYPE));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, FragCategoryItem.newInstance(radioType)).commit();
        }
    }

    /**
     * Package-visible so the binding class can assign it; it is null until binding has run.
     */
    @BindView(R.id.tv_title)
    TextView tv_title;

    @OnClick({R.id.iv_return})
    public void onClick(View view) {
        if (view.getId() ==R.id.iv_return){
            finish();
        }
    }
}
