/*
 * Parcelable that holds an integer status and a string call id so a call status change can be sent
 * through an Android Parcel. writeToParcel and the CREATOR constructor both use the
 * int-then-string order.
 */
package com.belrozo.videobox.broadcast.events;

import android.os.Parcel;
import android.os.Parcelable;

public final class SipCallEvent implements Parcelable {
  public static final Creator<SipCallEvent> CREATOR = new Creator<SipCallEvent>() {
    public SipCallEvent createFromParcel(Parcel in) {
      return new SipCallEvent(in);
    }

    public SipCallEvent[] newArray(int size) {
      return new SipCallEvent[size];
    }
  };

  int status;
  String callId;

  public SipCallEvent(int status, String callId) {
    this.status = status;
    this.callId = callId;
  }

  public int getStatus() {
    return status;
  }

  public String getCallId() {
    return callId;
  }

  @Override
  public String toString() {
    return "ZmSipCallEvent{" +
        "status=" + status +
        ", callId='" + callId + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(status);
    // A null callId is written as a null string and read back as null.
    parcel.writeString(callId);
  }

  /**
   * Rebuilt by CREATOR. It reads status before callId to match the write order.
   */
  protected SipCallEvent(Parcel parcel) {
    status = parcel.readInt();
    callId = parcel.readString();
  }
}
