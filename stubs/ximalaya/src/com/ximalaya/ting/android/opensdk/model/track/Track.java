/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    private String trackTitle;

    public String getTrackTitle() {
        return trackTitle;
    }
}
