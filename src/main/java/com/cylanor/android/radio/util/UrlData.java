package com.cylanor.android.radio.util;

/**
 * The address of the page the browser shows.
 */
public class UrlData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
