/* Stand-in for the splash ad service (an ad network is not rebuilt here): it has no ad to give. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
