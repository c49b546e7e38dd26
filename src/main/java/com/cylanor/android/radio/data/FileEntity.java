package com.cylanor.android.radio.data;

/**
 * A local audio file or a downloaded record as the lists show it.
 */
public class FileEntity {
    private String name;
    private String path;
    /** The length in ms. */
    private long size;
    private String time;
    /** "1" while this entry plays, else "0". */
    private String isPlay = "0";
    /** The first letter of the name's pinyin, A to Z, or "#". */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
