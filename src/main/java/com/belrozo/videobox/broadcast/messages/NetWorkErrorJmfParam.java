/*
 * Extends NormalJmfParam with one int network error code, supplied through a setter after
 * construction and left at 0 otherwise. writeToParcel lets the base class write its three fields,
 * then appends the network code and the three base fields again. The Parcel constructor lets the
 * base read its share and then reads the remainder in that order. Its own CREATOR means the parcel
 * is rebuilt as this subclass, not as the base.
 */
package com.belrozo.videobox.broadcast.messages;

import android.os.Parcel;

/**
 * 加入MF会议房间网络出现错误包含的信息
 */
public final class NetWorkErrorJmfParam extends NormalJmfParam {
    int lastNetworkErrorCode;

    public NetWorkErrorJmfParam(boolean needReportProblem, int errorCode, String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    public int getLastNetworkErrorCode() {
        return lastNetworkErrorCode;
    }

    @Override
    public String toString() {
        return "ZmNetWorkErrorJmfParamParam{" +
                "lastNetworkErrorCode=" + lastNetworkErrorCode +
                ", needReportProblem=" + needReportProblem +
                ", errorCode=" + errorCode +
                ", leaveReasonErrorDesc='" + leaveReasonErrorDesc + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.lastNetworkErrorCode);
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    /**
     * Reads mirror writeToParcel step for step. The second set of base reads replaces the values
     * super(in) assigned, so the constructor and the writer must keep the same field count and
     * order.
     */
    protected NetWorkErrorJmfParam(Parcel in) {
        super(in);
        this.lastNetworkErrorCode = in.readInt();
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public void setLastNetworkErrorCode(int lastNetworkErrorCode) {
        this.lastNetworkErrorCode = lastNetworkErrorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NetWorkErrorJmfParam> CREATOR = new Creator<NetWorkErrorJmfParam>() {
        @Override
        public NetWorkErrorJmfParam createFromParcel(Parcel source) {
            return new NetWorkErrorJmfParam(source);
        }

        @Override
        public NetWorkErrorJmfParam[] newArray(int size) {
            return new NetWorkErrorJmfParam[size];
        }
    };
}
