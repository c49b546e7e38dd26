/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String programName;
    private int radioPlayCount;
    private String coverUrlSmall;
    private String rate64AacUrl;

    public Radio(long id, String radioName, String programName, int radioPlayCount, String coverUrlSmall, String rate64AacUrl) {
        this.dataId = id;
        this.radioName = radioName;
        this.programName = programName;
        this.radioPlayCount = radioPlayCount;
        this.coverUrlSmall = coverUrlSmall;
        this.rate64AacUrl = rate64AacUrl;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }
}
