/*
 * Takes a link the user types and starts PIPActivity to play it. initData sets the title and finds
 * the input field, and initListener wires the back arrow to finish() and the play button to an
 * empty check followed by the launch. The intent carries the link as "url" and its last path
 * segment as "filename".
 */
package com.cylanor.android.radio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.util.CustomToast;

/**
 * Plays a typed video link in PIPActivity.
 */
public class PlayUrlActivity extends BaseActivity {
    private EditText et_url;

    @Override
    public int getLayoutRes() {
        return R.layout.act_playurl;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("链接播放");
        et_url = findViewById(R.id.et_url);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a field holding only spaces counts as empty and stray whitespace
                // never reaches the player.
                String url = et_url.getText().toString().trim();
                if (url.isEmpty()) {
                    CustomToast.INSTANCE.showToast(PlayUrlActivity.this, "请输入播放链接");
                    return;
                }
                Intent intent = new Intent(PlayUrlActivity.this, PIPActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("filename", url.substring(url.lastIndexOf('/') + 1));
                startActivity(intent);
            }
        });
    }
}
