/*
 * Parcelable that carries a login outcome flag, a URL action string and a screen name across an
 * Android Parcel. The flag travels as a single byte and both strings as Parcel strings. They are
 * written and read in the same order: flag, urlAction, then screenName.
 */
package com.belrozo.videobox.broadcast.events;

import android.os.Parcel;
import android.os.Parcelable;

public final class PtLoginResultEventParam implements Parcelable {
  public static final Creator<PtLoginResultEventParam> CREATOR = new Creator<PtLoginResultEventParam>() {
    public PtLoginResultEventParam createFromParcel(Parcel in) {
      return new PtLoginResultEventParam(in);
    }

    public PtLoginResultEventParam[] newArray(int size) {
      return new PtLoginResultEventParam[size];
    }
  };

  boolean isLoginSuccess;
  String urlAction;
  String screenName;

  public PtLoginResultEventParam(boolean isLoginSuccess, String urlAction, String screenName) {
    this.isLoginSuccess = isLoginSuccess;
    this.urlAction = urlAction;
    this.screenName = screenName;
  }

  public boolean isLoginSuccess() {
    return isLoginSuccess;
  }

  public String getUrlAction() {
    return urlAction;
  }

  public String getScreenName() {
    return screenName;
  }

  @Override
  public String toString() {
    return "ZmPtLoginResultEventParam{" +
        "isLoginSuccess=" + isLoginSuccess +
        ", urlAction='" + urlAction + '\'' +
        ", screenName='" + screenName + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Stored as 1 for success and 0 otherwise. The reader treats any nonzero byte as success.
    parcel.writeByte((byte) (isLoginSuccess ? 1 : 0));
    // writeString accepts null and readString returns null for it, so either string may be absent.
    parcel.writeString(urlAction);
    parcel.writeString(screenName);
  }

  /**
   * The read order must mirror writeToParcel exactly, or urlAction and screenName would swap.
   */
  protected PtLoginResultEventParam(Parcel parcel) {
    isLoginSuccess = parcel.readByte() != 0;
    urlAction = parcel.readString();
    screenName = parcel.readString();
  }
}
