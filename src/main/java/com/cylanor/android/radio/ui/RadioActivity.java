/*
 * Hosts a RadiosFragment in R.id.container, replacing any fragment already there each time the
 * activity is created.
 */
package com.cylanor.android.radio.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.fragment.RadiosFragment;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class RadioActivity extends FragmentActivity{
    XmPlayerManager mPlayerManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_radio);
        // commitAllowingStateLoss lets the transaction commit even after state has been saved; the
        // trade-off is that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new RadiosFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
