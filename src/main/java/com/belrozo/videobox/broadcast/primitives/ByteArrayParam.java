/*
 * Wraps a byte array so it can be passed where a Parcelable is required. writeToParcel stores it
 * with writeByteArray, which records the length ahead of the bytes. The Parcel constructor used by
 * CREATOR rebuilds it with createByteArray into a new array.
 */
package com.belrozo.videobox.broadcast.primitives;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable byte array data wrapper
 */
public final class ByteArrayParam implements Parcelable {

    byte[] data;

    public ByteArrayParam(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the field itself, so a caller that modifies the array changes this wrapper's
     * contents as well.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.data);
    }

    protected ByteArrayParam(Parcel in) {
        this.data = in.createByteArray();
    }

    public static final Creator<ByteArrayParam> CREATOR = new Creator<ByteArrayParam>() {
        @Override
        public ByteArrayParam createFromParcel(Parcel source) {
            return new ByteArrayParam(source);
        }

        @Override
        public ByteArrayParam[] newArray(int size) {
            return new ByteArrayParam[size];
        }
    };
}
