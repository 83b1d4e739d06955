/*
 * Wraps a single boolean so it can travel where a Parcelable is required. It is stored as one
 * byte, 1 for true and 0 for false, and the Parcel constructor used by CREATOR treats any non-zero
 * byte as true.
 */
package com.belrozo.videobox.broadcast.primitives;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable primitives boolean data wrapper
 */
public final class BoolParam implements Parcelable {

    private boolean data;

    public BoolParam(boolean data) {
        this.data = data;
    }

    public boolean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ZmBoolParam{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per value, for example true is written as 1; the reader below checks only for
        // non-zero.
        dest.writeByte(this.data ? (byte) 1 : (byte) 0);
    }

    protected BoolParam(Parcel in) {
        this.data = in.readByte() != 0;
    }

    public static final Creator<BoolParam> CREATOR = new Creator<BoolParam>() {
        @Override
        public BoolParam createFromParcel(Parcel source) {
            return new BoolParam(source);
        }

        @Override
        public BoolParam[] newArray(int size) {
            return new BoolParam[size];
        }
    };
}
