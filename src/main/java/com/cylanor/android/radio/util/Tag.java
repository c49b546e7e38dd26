/*
 * String keys naming three player modes: list playback, seamless switching and picture-in-picture.
 */
package com.cylanor.android.radio.util;

public final class Tag {

    /**
     * 列表播放
     */
    public static final String LIST = "list";

    /**
     * 无缝切换播放
     */
    public static final String SEAMLESS = "seamless";

    /**
     * 画中画
     */
    public static final String PIP = "pip";
}
