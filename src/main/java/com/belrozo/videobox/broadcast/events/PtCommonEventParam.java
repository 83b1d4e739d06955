/*
 * Parcelable that pairs an integer event code with a raw byte payload so both can cross an Android
 * Parcel. writeToParcel and the Parcel constructor used by CREATOR both handle the int first and
 * the array second.
 */
package com.belrozo.videobox.broadcast.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class PtCommonEventParam implements Parcelable {
  public static final Creator<PtCommonEventParam> CREATOR = new Creator<PtCommonEventParam>() {
    public PtCommonEventParam createFromParcel(Parcel in) {
      return new PtCommonEventParam(in);
    }

    public PtCommonEventParam[] newArray(int size) {
      return new PtCommonEventParam[size];
    }
  };

  int event;
  byte[] content;

  public PtCommonEventParam(int event, byte[] content) {
    this.event = event;
    this.content = content;
  }

  public int getEvent() {
    return event;
  }

  /**
   * Returns the stored array itself, so a caller's changes show up in this object and in anything
   * it writes later.
   */
  public byte[] getContent() {
    return content;
  }

  @Override
  public String toString() {
    return "ZmPtCommonEventParam{" +
        "event=" + event +
        ", content=" + Arrays.toString(content) +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(event);
    parcel.writeByteArray(content);
  }

  protected PtCommonEventParam(Parcel parcel) {
    event = parcel.readInt();
    // createByteArray allocates a fresh array sized from the length prefix that writeByteArray
    // wrote. A null payload round-trips as null.
    content = parcel.createByteArray();
  }
}
