/*
 * Immutable Parcelable holder for a boolean flag, an int reason code and a name string, set once
 * through the public constructor and read only through getters. writeToParcel flattens the three
 * fields in a fixed order, and CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package com.belrozo.videobox.broadcast.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BO status wrapper class
 */
public final class BoStatusParam implements Parcelable {

    //是否处于BO meeting
    private boolean join;
    //加入BO的原因
    private int joinReason;
    //当前BO meeting的名字
    private String meetingName;

    public BoStatusParam(boolean join, int joinReason, String meetingName) {
        this.join = join;
        this.joinReason = joinReason;
        this.meetingName = meetingName;
    }

    public boolean getJoin() {
        return join;
    }

    public int getJoinReason() {
        return joinReason;
    }

    public String getMeetingName() {
        return meetingName;
    }

    @Override
    public String toString() {
        return "ZmBoStatusParam{" +
                "isJoin=" + join +
                ", mJoinReason=" + joinReason +
                ", mBoMeetingName='" + meetingName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false, and the Parcel constructor
        // turns any non-zero byte back into true.
        dest.writeByte(this.join ? (byte) 1 : (byte) 0);
        dest.writeInt(this.joinReason);
        dest.writeString(this.meetingName);
    }

    /**
     * Reads must follow writeToParcel exactly (byte, int, string), because changing the order on
     * one side alone shifts every later read onto the wrong bytes.
     */
    protected BoStatusParam(Parcel in) {
        this.join = in.readByte() != 0;
        this.joinReason = in.readInt();
        this.meetingName = in.readString();
    }

    public static final Creator<BoStatusParam> CREATOR = new Creator<BoStatusParam>() {
        @Override
        public BoStatusParam createFromParcel(Parcel source) {
            return new BoStatusParam(source);
        }

        @Override
        public BoStatusParam[] newArray(int size) {
            return new BoStatusParam[size];
        }
    };
}
