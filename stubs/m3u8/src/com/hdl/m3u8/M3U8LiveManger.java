/* Stand-in for the m3u8 download library (not served by any registry here); written from this app's calls. */
package com.hdl.m3u8;

/** The library's recorder of live streams. This app starts no live recording, so there is nothing to end. */
public class M3U8LiveManger {
    private static final M3U8LiveManger INSTANCE = new M3U8LiveManger();

    public static M3U8LiveManger getInstance() {
        return INSTANCE;
    }

    public void stop() {
    }
}
