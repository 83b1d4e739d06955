/*
 * Wraps a single long so it can travel where a Parcelable is required, holding the value fixed
 * from construction. writeToParcel emits one long with writeLong, and CREATOR passes the Parcel to
 * the protected constructor, which reads it back with readLong.
 */
package com.belrozo.videobox.broadcast.primitives;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable primitives long data wrapper
 */
public final class LongParam implements Parcelable {
    private long data;

    public LongParam(long data) {
        this.data = data;
    }

    public long getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ZmLongParam{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.data);
    }

    protected LongParam(Parcel in) {
        this.data = in.readLong();
    }

    public static final Creator<LongParam> CREATOR = new Creator<LongParam>() {
        @Override
        public LongParam createFromParcel(Parcel source) {
            return new LongParam(source);
        }

        @Override
        public LongParam[] newArray(int size) {
            return new LongParam[size];
        }
    };
}
