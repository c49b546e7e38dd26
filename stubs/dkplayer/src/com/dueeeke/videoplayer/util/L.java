/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videoplayer.util;

import android.util.Log;

public class L {
    public static void d(String msg) {
        Log.d("DKPlayer", msg);
    }
}
