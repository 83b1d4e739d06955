/*
 * Immutable Parcelable that carries an integer event code, a long result and an active-meeting
 * flag across an Android Parcel. writeToParcel writes the three values in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.belrozo.videobox.broadcast.events;

import android.os.Parcel;
import android.os.Parcelable;

public final class CallRoomEvent implements Parcelable {
  public static final Creator<CallRoomEvent> CREATOR = new Creator<CallRoomEvent>() {
    public CallRoomEvent createFromParcel(Parcel in) {
      return new CallRoomEvent(in);
    }

    public CallRoomEvent[] newArray(int size) {
      return new CallRoomEvent[size];
    }
  };

  private int event;
  private long result;
  private boolean isActiveMeeting;

  public CallRoomEvent(int event, long result, boolean isActiveMeeting) {
    this.event = event;
    this.result = result;
    this.isActiveMeeting = isActiveMeeting;
  }

  public int getEvent() {
    return event;
  }

  public long getResult() {
    return result;
  }

  public boolean isActiveMeeting() {
    return isActiveMeeting;
  }

  @Override
  public String toString() {
    return "ZmCallRoomEvent{" +
        "event=" + event +
        ", result=" + result +
        ", isActiveMeeting=" + isActiveMeeting +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(event);
    parcel.writeLong(result);
    parcel.writeByte((byte) (isActiveMeeting ? 1 : 0));
  }

  /**
   * The reads must keep the write order above. Swapping any two reads would decode bytes that
   * belong to the neighbouring field.
   */
  protected CallRoomEvent(Parcel parcel) {
    event = parcel.readInt();
    result = parcel.readLong();
    isActiveMeeting = parcel.readByte() != 0;
  }
}
