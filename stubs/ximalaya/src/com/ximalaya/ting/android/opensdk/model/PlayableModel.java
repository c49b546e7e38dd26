/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    protected long dataId;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }
}
