/*
 * Stores a radio id with time and remark strings as a LitePal model row, using the save and query
 * methods inherited from DataSupport, and lets the same object travel in an Android Parcel or
 * through Java serialization. The Parcel constructor and writeToParcel must list values in the
 * same order, and CREATOR rebuilds objects through that constructor.
 */
package com.cylanor.android.radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CollectedData extends DataSupport implements Parcelable,Serializable {

    /**
     * Not part of the Parcel data, so an object read back from a Parcel has id 0.
     */
    private int id;

    public String time;

    public String remark;

    public long radioid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRadioid() {
        return radioid;
    }

    public void setRadioid(long radioid) {
        this.radioid = radioid;
    }

    public CollectedData() {
    }

    /**
     * Reads in the exact order writeToParcel writes: string, long, string, string. time is
     * assigned twice and keeps the second string.
     */
    protected CollectedData(Parcel in) {
        time = in.readString();
        radioid = in.readLong();
        time = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeLong(radioid);
        dest.writeString(time);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectedData> CREATOR = new Creator<CollectedData>() {
        @Override
        public CollectedData createFromParcel(Parcel in) {
            return new CollectedData(in);
        }

        @Override
        public CollectedData[] newArray(int size) {
            return new CollectedData[size];
        }
    };
}
