/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

public class Schedule extends PlayableModel {
    private final long radioId;
    private final String radioName;
    private final String startTime;
    private final String endTime;
    private final Program relatedProgram;

    public Schedule(long radioId, String radioName, String startTime, String endTime, Program relatedProgram) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.relatedProgram = relatedProgram;
    }

    public long getRadioId() {
        return radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    /** "HH:mm" */
    public String getStartTime() {
        return startTime;
    }

    /** "HH:mm" */
    public String getEndTime() {
        return endTime;
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }
}
