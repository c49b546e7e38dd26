/*
 * Holds a radio id with time and remark strings as a LitePal model row through DataSupport, and
 * can be passed in an Android Parcel or serialized. The Parcel constructor reads the long, then
 * time, then remark, which is the order writeToParcel uses, and CREATOR builds objects through
 * that constructor.
 */
package com.cylanor.android.radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HistoryData extends DataSupport implements Parcelable,Serializable {

    /**
     * Left out of the Parcel, so objects read back from a Parcel carry id 0.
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

    public HistoryData() {
    }

    protected HistoryData(Parcel in) {
        radioid = in.readLong();
        time = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must also be made in the Parcel constructor, or values land in
        // the wrong fields.
        dest.writeLong(radioid);
        dest.writeString(time);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryData> CREATOR = new Creator<HistoryData>() {
        @Override
        public HistoryData createFromParcel(Parcel in) {
            return new HistoryData(in);
        }

        @Override
        public HistoryData[] newArray(int size) {
            return new HistoryData[size];
        }
    };
}
