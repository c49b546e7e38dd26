/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.live.program;

import java.util.List;

public class Program {
    private final String programName;
    private final List<Announcer> announcerList;

    public Program(String programName, List<Announcer> announcerList) {
        this.programName = programName;
        this.announcerList = announcerList;
    }

    public String getProgramName() {
        return programName;
    }

    public List<Announcer> getAnnouncerList() {
        return announcerList;
    }
}
