/*
 * Starts the ad SDK and hands out its manager. sInit makes later init calls skip the SDK call, and
 * App.onCreate makes the first call.
 */
package com.cylanor.android.radio.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId("5169459").build());
            sInit = true;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
