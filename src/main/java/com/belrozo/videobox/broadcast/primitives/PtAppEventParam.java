/*
 * Parcelable pair of an int event code and a long result value, fixed at construction and read
 * through getters. writeToParcel writes the int and then the long, and the protected Parcel
 * constructor that CREATOR calls reads them in that order.
 */
package com.belrozo.videobox.broadcast.primitives;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable PT app event data wrapper
 */
public final class PtAppEventParam implements Parcelable {

    int ptEvent;
    long result;

    public PtAppEventParam(int ptEvent, long result) {
        this.ptEvent = ptEvent;
        this.result = result;
    }

    public int getPtEvent() {
        return ptEvent;
    }

    public long getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ZmPTAppEventParam{" +
                "ptEvent=" + ptEvent +
                ", result=" + result +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int-then-long is the layout the Parcel constructor reads. Changing the order on one side
        // alone would mix the event code with part of the result.
        dest.writeInt(this.ptEvent);
        dest.writeLong(this.result);
    }

    protected PtAppEventParam(Parcel in) {
        this.ptEvent = in.readInt();
        this.result = in.readLong();
    }

    public static final Creator<PtAppEventParam> CREATOR = new Creator<PtAppEventParam>() {
        @Override
        public PtAppEventParam createFromParcel(Parcel source) {
            return new PtAppEventParam(source);
        }

        @Override
        public PtAppEventParam[] newArray(int size) {
            return new PtAppEventParam[size];
        }
    };
}
