/*
 * Identifies an event details screen by event ID, background color and theme, and builds that
 * screen on demand. createView makes an EventDetailsView and attaches a presenter whose model,
 * router and auth navigator all use the same event ID. The key is Parcelable: writeToParcel and
 * ParcelCreator must agree on field order. Equality and hashing use all three fields.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.Theme
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Event.
 *
 * @param eventId The event ID.
 * @param backgroundColor Background color.
 * @param theme Theme.
 */
class EventKey(private val eventId: Long, private val backgroundColor: Int, private val theme: Theme) : ViewKey, Parcelable, KoinComponent {

  /**
   * Koin resolves the service only on first use. It is not parceled, so a restored key injects it
   * again.
   */
  private val authService: Lazy<AuthService> = inject()

  /**
   * @inheritDoc
   */
  override fun createView(context: Context): EventDetailsView {
    val view: EventDetailsView = EventDetailsView(context)
    view.setBackgroundColor(backgroundColor)
    view.setTheme(theme)
    // The auth navigator gets an EventAuthBehaviour built for the same context and event as the
    // model and router.
    view.presenter = EventPresenter(
      context,
      EventModel(context, eventId),
      EventRouter(context, eventId),
      authService.value.createNavigator(EventAuthBehaviour(context, eventId)),
    )
    return view
  }

  /**
   * @inheritDoc
   */
  override val isRetained: Boolean
    get() = true

  /**
   * @inheritDoc
   */
  override fun toString(): String = "Event[event=$eventId]"

  /**
   * @inheritDoc
   */
  override fun describeContents(): Int = 0

  /**
   * @inheritDoc
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is EventKey) {
      return false
    }
    val key: EventKey = other

    if (eventId != key.eventId) {
      return false
    }
    if (backgroundColor != key.backgroundColor) {
      return false
    }
    return theme == key.theme
  }

  /**
   * @inheritDoc
   */
  override fun hashCode(): Int = 31 * (31 * eventId.hashCode() + backgroundColor) + theme.hashCode()

  /**
   * @inheritDoc
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    // Writes a Long, then an Int, then a String; createFromParcel must read them in that order.
    out.writeLong(eventId)
    out.writeInt(backgroundColor)
    out.writeString(theme.name)
  }

  /**
   * Creates [EventKey] instances from parcels.
   */
  private class ParcelCreator : Parcelable.Creator<EventKey> {

    /**
     * @inheritDoc
     */
    override fun createFromParcel(parcel: Parcel): EventKey {
      val eventId: Long = parcel.readLong()
      val backgroundColor: Int = parcel.readInt()
      // A null name throws NullPointerException, and an unknown name makes valueOf throw
      // IllegalArgumentException.
      val theme: Theme = Theme.valueOf(parcel.readString()!!)

      return EventKey(eventId, backgroundColor, theme)
    }

    /**
     * @inheritDoc
     */
    override fun newArray(size: Int): Array<EventKey?> = arrayOfNulls(size)
  }

  companion object {

    /**
     * Parcel creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EventKey> = ParcelCreator()
  }
}
