/*
 * Carries one video's id, title, url, time, size and date, both as a LitePal record and as a
 * Parcelable that can travel between screens in an Intent or Bundle. The Parcel constructor and
 * writeToParcel must handle the same six fields in the same order, since a Parcel holds values by
 * position only.
 */
package com.cylanor.android.radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * A video: a downloaded record in the database, or a row of the media store handed to the player.
 * The title's column is "tilte".
 */
public class VideoFile extends DataSupport implements Parcelable {
    private int id;
    private String tilte;
    private String url;
    private String time;
    private String size;
    private String date;

    /**
     * LitePal needs a public no-argument constructor to build the records it reads.
     */
    public VideoFile() {
    }

    protected VideoFile(Parcel in) {
        id = in.readInt();
        tilte = in.readString();
        url = in.readString();
        time = in.readString();
        size = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these six fields go into the parcel, so a copy rebuilt from it carries no other
        // state of the record.
        dest.writeInt(id);
        dest.writeString(tilte);
        dest.writeString(url);
        dest.writeString(time);
        dest.writeString(size);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild VideoFile objects and arrays from a
     * Parcel.
     */
    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
