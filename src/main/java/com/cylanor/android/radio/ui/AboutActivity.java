/*
 * Shows an about screen. The title is set to a fixed label, and the version label is filled from
 * the package manager's entry for this app. Taps either close the screen or open WebviewActivity
 * with a fixed page address passed under the "url" extra.
 */
package com.cylanor.android.radio.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @Override
    public int getLayoutRes() {
        return R.layout.act_about;
    }

    @Override
    protected void initData() {
        tv_title.setText("关于");
        try {
            PackageInfo pi = null;
            // Flags 0 ask for only the basic package entry, which already carries versionName.
            pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_return,R.id.tv_fwxy})
    public void onClick(View v){
        // The return icon and the service-terms label share this handler, so the view id picks the
        // action.
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_fwxy:
                Intent intent=new Intent(this,WebviewActivity.class);
                intent.putExtra("url","http://www.app-host.example/wnbfqyingsi.jsp");
                startActivity(intent);
                break;
        }
    }
}
