/*
 * Parcelable base holder of a report-problem flag, an error code and a reason string, reused by
 * FullJmfParam and NetWorkErrorJmfParam. The fields are package-private, so those subclasses can
 * use them directly in toString and marshalling. Public access goes through final getters that
 * subclasses cannot override. writeToParcel and the protected Parcel constructor define the
 * three-field layout that each subclass places at the head of its own parcel.
 */
package com.belrozo.videobox.broadcast.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加入JMF相关信息
 */
public class NormalJmfParam implements Parcelable {
    boolean needReportProblem;
    int errorCode;
    String leaveReasonErrorDesc;

    public NormalJmfParam(boolean needReportProblem, int errorCode, String leaveReasonErrorDesc) {
        this.needReportProblem = needReportProblem;
        this.errorCode = errorCode;
        this.leaveReasonErrorDesc = leaveReasonErrorDesc;
    }

    public final String getLeaveReasonErrorDesc() {
        return leaveReasonErrorDesc;
    }

    public final boolean getNeedReportProblem() {
        return needReportProblem;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ZmNormalJmfParam{" +
                "needReportProblem=" + needReportProblem +
                ", errorCode=" + errorCode +
                ", leaveReasonErrorDesc='" + leaveReasonErrorDesc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This byte, int, string order is what the protected Parcel constructor reads back. It is
        // also what each subclass's super call expects at the start of the parcel.
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    protected NormalJmfParam(Parcel in) {
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public static final Creator<NormalJmfParam> CREATOR = new Creator<NormalJmfParam>() {
        @Override
        public NormalJmfParam createFromParcel(Parcel source) {
            return new NormalJmfParam(source);
        }

        @Override
        public NormalJmfParam[] newArray(int size) {
            return new NormalJmfParam[size];
        }
    };
}
