/*
 * A LitePal record of a page the browser opened, with its name, image, address, time and several
 * further strings, told apart by type.
 */
package com.cylanor.android.radio.data;

import org.litepal.crud.DataSupport;

/**
 * A page the browser opened: type 1 is history, 12 a collected page.
 */
public class LLHistoryData extends DataSupport {
    /**
     * There is no setter, so LitePal fills the id from the row's id column when records are read.
     */
    private int id;
    private String name;
    private String img;
    /** Seconds since the epoch. */
    private String time;
    private String url;
    private String pingbi;
    private String ggtag;
    private String iframe;
    private String isllq;
    /**
     * An int column, so a query such as type = 1 picks one list of records out of the shared
     * table.
     */
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPingbi() {
        return pingbi;
    }

    public void setPingbi(String pingbi) {
        this.pingbi = pingbi;
    }

    public String getGgtag() {
        return ggtag;
    }

    public void setGgtag(String ggtag) {
        this.ggtag = ggtag;
    }

    public String getIframe() {
        return iframe;
    }

    public void setIframe(String iframe) {
        this.iframe = iframe;
    }

    public String getIsllq() {
        return isllq;
    }

    public void setIsllq(String isllq) {
        this.isllq = isllq;
    }

    public int getType() {
        return type;
    }

    /**
     * No range check: any int is stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }
}
