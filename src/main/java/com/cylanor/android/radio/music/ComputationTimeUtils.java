/*
 * Formats a millisecond count as minutes and seconds through Util.ms2MS.
 */
package com.cylanor.android.radio.music;

import com.cylanor.android.radio.util.Util;

public class ComputationTimeUtils {
    /** 125000 ms gives "02:05". */
    public static String ComputationTime(int time) {
        return Util.ms2MS(time);
    }
}
