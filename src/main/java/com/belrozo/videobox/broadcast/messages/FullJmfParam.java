/*
 * Extends NormalJmfParam with a participant limit and a URL string, both set through setters after
 * construction rather than by the constructor. When marshalling, the base class writes its three
 * fields first; this class then appends its two fields and the three base fields once more. The
 * Parcel constructor lets the base read its share and then reads the rest in that sequence. Its
 * own CREATOR hides the parent's, so the parcel is rebuilt as this subclass.
 */
package com.belrozo.videobox.broadcast.messages;

import android.os.Parcel;

/**
 * 加入MF会议房间满的信息
 */
public final class FullJmfParam extends NormalJmfParam {
    /**
     * Starts at -1, so a reader sees -1 whenever setParticipantLimits was never called.
     */
    int participantLimits = -1;
    String wlsUrl;

    public FullJmfParam(boolean needReportProblem, int errorCode, String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    public int getParticipantLimits() {
        return participantLimits;
    }

    public String getWlsUrl() {
        return wlsUrl;
    }

    @Override
    public String toString() {
        return "ZmFullJmfParamParam{" +
                "mParticipantLimits=" + participantLimits +
                ", mWlsUrl='" + wlsUrl + '\'' +
                ", needReportProblem=" + needReportProblem +
                ", errorCode=" + errorCode +
                ", leaveReasonErrorDesc='" + leaveReasonErrorDesc + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.participantLimits);
        dest.writeString(this.wlsUrl);
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    public void setParticipantLimits(int participantLimits) {
        this.participantLimits = participantLimits;
    }

    protected FullJmfParam(Parcel in) {
        // super(in) consumes the first three values. The reads below then take the limit, the URL
        // and the repeated base fields, and that second copy overwrites what super assigned.
        super(in);
        this.participantLimits = in.readInt();
        this.wlsUrl = in.readString();
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public void setWlsUrl(String wlsUrl) {
        this.wlsUrl = wlsUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FullJmfParam> CREATOR = new Creator<FullJmfParam>() {
        @Override
        public FullJmfParam createFromParcel(Parcel source) {
            return new FullJmfParam(source);
        }

        @Override
        public FullJmfParam[] newArray(int size) {
            return new FullJmfParam[size];
        }
    };
}
