/*
 * Collects feedback text and a contact from the user and posts them to a server. onClick checks
 * that both fields are non-empty, then starts an AsnyAdvice task. The task shows the shared pd
 * dialog and reads the fields on the main thread, posts them with appname and apptype in the
 * background, then dismisses pd. On a reply containing "1" it shows success and closes the screen;
 * otherwise it shows a failure message. appname is set in initData, so initData must have run
 * before a submit.
 */
package com.cylanor.android.radio.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.util.NetUtils;
import com.cylanor.android.radio.util.WatcherText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 功能 ：意见反馈
 */

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_contact)
    EditText et_contact;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.tv_title)
    TextView tv_titile;
    @BindView(R.id.tv_wordxz)
    TextView tv_wordxz;
    private String appname;
    /**
     * Sent unchanged as the "apptype" form field on every submit.
     */
    private String apptype = "11";
    private ProgressDialog pd;

    @Override
    public int getLayoutRes() {
        return R.layout.act_advice;
    }


    @Override
    protected void initData() {
        et_content.addTextChangedListener(new WatcherText(280, et_content, this, tv_wordxz));
        appname = getString(R.string.app_name);
        tv_titile.setText("意见反馈");
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.btn_submit, R.id.iv_return})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // isEmpty checks length only, so text made only of spaces passes this check.
                if (et_content.getText().toString().isEmpty()) {
                    Toast.makeText(this, "说点什么吧!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_contact.getText().toString().isEmpty()) {
                    Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every tap that passes both checks starts its own task and its own dialog.
                new AsnyAdvice().execute();
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A submit still under way leaves no dialog on the closed screen; its later dismiss does
        // nothing then.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inner rather than static, so the task reads the activity's views, pd, appname and apptype
     * directly.
     */
    class AsnyAdvice extends AsyncTask<Void, Void, String> {
        String contact;
        String advice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog cancelable, so the back key can close it while
            // the post keeps running.
            pd = ProgressDialog.show(AdviceActivity.this, null, "提交数据", true, true);
            // The field texts are read here on the main thread, because doInBackground runs off it
            // and only uses these copies.
            advice = et_content.getText().toString();
            contact = et_contact.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("advice", advice);
            map.put("appname", appname);
            map.put("apptype", apptype);
            map.put("contact", contact);
            map.put("remark", "");
            // A synchronous post is allowed here because this method runs on a background thread.
            Response response = NetUtils.getInstance().postDataSynToNet(map, "http://www.app-host.example/InsertAdvice");
            try {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a read error; an empty string then falls to the failure toast.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Success means the reply text contains "1" anywhere. A null or empty reply shows the
            // failure toast, and the screen stays open for another try.
            if (s != null && s.contains("1")) {
                Toast.makeText(AdviceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(AdviceActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
