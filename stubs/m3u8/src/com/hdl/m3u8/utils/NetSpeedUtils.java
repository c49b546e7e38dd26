/* Stand-in for the m3u8 download library (not served by any registry here); written from this app's calls. */
package com.hdl.m3u8.utils;

import java.util.Locale;

public class NetSpeedUtils {
    private static final NetSpeedUtils INSTANCE = new NetSpeedUtils();

    public static NetSpeedUtils getInstance() {
        return INSTANCE;
    }

    /** 512 gives "512B", 1536 gives "1.50KB", 3 MiB gives "3.00MB". */
    public String displayFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }
}
