package com.cylanor.android.radio;

public class Constants {
    /** The splash ad slot. */
    public static final String mSpCodeId = "887382976";
}
