/*
 * Immutable Parcelable pair of an address string and an int device type, filled by the public
 * constructor and read only through getters. writeToParcel stores the string and then the int, and
 * CREATOR hands the Parcel to the protected constructor, which reads them back in that order.
 */
package com.belrozo.videobox.broadcast.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call out room wrapper class
 */
public final class CallOutRoomParam implements Parcelable {

    private String address;
    private int deviceType;

    public CallOutRoomParam(String address, int deviceType) {
        this.address = address;
        this.deviceType = deviceType;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "ZmCallOutRoomParam{" +
                "address='" + address + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String-then-int is the layout the Parcel constructor below depends on, so the two
        // methods must change together.
        dest.writeString(this.address);
        dest.writeInt(this.deviceType);
    }

    protected CallOutRoomParam(Parcel in) {
        this.address = in.readString();
        this.deviceType = in.readInt();
    }

    public static final Creator<CallOutRoomParam> CREATOR = new Creator<CallOutRoomParam>() {
        @Override
        public CallOutRoomParam createFromParcel(Parcel source) {
            return new CallOutRoomParam(source);
        }

        @Override
        public CallOutRoomParam[] newArray(int size) {
            return new CallOutRoomParam[size];
        }
    };
}
