/*
 * Wraps a single int so it can travel where a Parcelable is required. The value is set only at
 * construction and never changes afterwards. writeToParcel writes it as one int, and CREATOR
 * rebuilds the wrapper through the protected Parcel constructor, which reads that int back.
 */
package com.belrozo.videobox.broadcast.primitives;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable primitives int data wrapper
 */
public final class IntParam implements Parcelable {

    private int data;

    public IntParam(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ZmIntParam{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.data);
    }

    protected IntParam(Parcel in) {
        this.data = in.readInt();
    }

    public static final Creator<IntParam> CREATOR = new Creator<IntParam>() {
        @Override
        public IntParam createFromParcel(Parcel source) {
            return new IntParam(source);
        }

        @Override
        public IntParam[] newArray(int size) {
            return new IntParam[size];
        }
    };
}
