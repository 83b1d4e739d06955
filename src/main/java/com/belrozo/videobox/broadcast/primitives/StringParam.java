/*
 * Wraps one string so it can travel where a Parcelable is required. Its String constructor is
 * private, so code outside this class gets instances from a Parcel, through CREATOR and the
 * protected constructor, which reads back the string that writeToParcel wrote.
 */
package com.belrozo.videobox.broadcast.primitives;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable String data wrapper
 */
public final class StringParam implements Parcelable {

    private String data;

    private StringParam(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ZmStringParam{" +
                "data='" + data + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
    }

    protected StringParam(Parcel in) {
        this.data = in.readString();
    }

    public static final Creator<StringParam> CREATOR = new Creator<StringParam>() {
        @Override
        public StringParam createFromParcel(Parcel source) {
            return new StringParam(source);
        }

        @Override
        public StringParam[] newArray(int size) {
            return new StringParam[size];
        }
    };
}
