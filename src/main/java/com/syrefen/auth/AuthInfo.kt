package com.syrefen.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Authorization info.
 *
 * @param eventId      An event identifier.
 * @param mode         A [Mode].
 * @param context      A [Context].
 * @param source       An origination source.
 * @param successRoute A route to follow in case of successful authorization.
 * @param cancelRoute  A route to follow in case of unsuccessful authorization.
 */
data class AuthInfo(
  val eventId: Long,
  val mode: Mode,
  val context: Context,
  val source: AuthSource,
  val successRoute: List<Parcelable>,
  val cancelRoute: List<Parcelable>
) : Parcelable {

  override fun describeContents(): Int = 0

  /**
   * Write order must match createFromParcel exactly, since each count is written before its routes
   * and is read back first.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(eventId)
    dest.writeString(mode.name)
    dest.writeString(context.name)
    dest.writeString(source.name)
    dest.writeInt(successRoute.size)

    successRoute.forEach {
      dest.writeParcelable(it, flags)
    }

    dest.writeInt(cancelRoute.size)

    cancelRoute.forEach {
      dest.writeParcelable(it, flags)
    }
  }

  enum class Mode {

    /**
     * Initial authorization.
     */
    INITIAL,

    /**
     * Regular authorization.
     */
    REGULAR
  }

  enum class Context {

    /**
     * Starting opening the menu item authorization.
     */
    MENU,

    /**
     * Default authorization context.
     */
    DEFAULT
  }

  companion object {

    /**
     * [Parcelable.Creator] for [AuthInfo].
     */
    @JvmField
    val CREATOR: Parcelable.Creator<AuthInfo> = ParcelCreator()
  }

  /**
   * Simple [Parcelable.Creator] for [AuthInfo].
   */
  private class ParcelCreator : Parcelable.Creator<AuthInfo> {

    override fun newArray(size: Int) = arrayOfNulls<AuthInfo>(size)

    override fun createFromParcel(parcel: Parcel): AuthInfo {
      val eventId = parcel.readLong()
      // valueOf throws on an unknown name, so renaming a constant breaks parcels written with the
      // old name.
      val mode = Mode.valueOf(parcel.readString()!!)
      val context = Context.valueOf(parcel.readString()!!)
      val source = AuthSource.valueOf(parcel.readString()!!)
      val successRouteSize = parcel.readInt()
      val successRoute = ArrayList<Parcelable>(successRouteSize)

      repeat(successRouteSize) {
        // Route items are resolved with this class's loader, so their classes must be visible to
        // it.
        successRoute.add(parcel.readParcelable<Parcelable>(AuthInfo::class.java.classLoader)!!)
      }

      val cancelRouteSize = parcel.readInt()
      val cancelRoute = ArrayList<Parcelable>(cancelRouteSize)

      repeat(cancelRouteSize) {
        // A count of zero leaves the list empty, matching an empty route on write.
        cancelRoute.add(parcel.readParcelable<Parcelable>(AuthInfo::class.java.classLoader)!!)
      }

      return AuthInfo(eventId, mode, context, source, successRoute, cancelRoute)
    }
  }
}
