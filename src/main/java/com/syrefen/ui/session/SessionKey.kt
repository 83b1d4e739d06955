/*
 * Describes the session details screen as a navigation key that can be written to a Parcel and
 * rebuilt. createView builds a SessionDetailsView, gives it a SessionDetailsPresenter over a
 * SessionDetailsModel, and hands that model a RouterFactory and an AuthBehaviourFactory bound to
 * the view's context and the key's eventId. The nested routers turn user actions into navigation,
 * either through navigators that Koin injects lazily or by setting a ModalScheduleKey on the Flow
 * reached from the context. Two keys are equal whenever their sessionId matches, whatever their
 * eventId, title or selectedTab.
 */
package com.syrefen.ui.session

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.AttendeeNavigator
import com.syrefen.Feature
import com.syrefen.MapNavigator
import com.syrefen.ReactNavigator
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.flow.SessionHolder
import com.syrefen.flow.ViewKey
import com.syrefen.maps.LocationMapId
import com.syrefen.maps.LocationPin
import com.syrefen.react.ReactConfig
import com.syrefen.schedule.ModalScheduleType
import com.syrefen.schedule.SessionTabType
import com.syrefen.ui.schedule.modal.ModalScheduleKey
import com.syrefen.ui.session.info.SessionInfoRouter
import com.syrefen.ui.session.info.adapter.AttachmentItem
import com.syrefen.ui.session.questions.AttendeeClickListener
import com.syrefen.ui.session.questions.AttendeeInfo
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * title and selectedTab are private but still go into the parcel, so they survive a save and
 * restore.
 */
class SessionKey(
  val eventId: Long,
  override val sessionId: Long,
  private val title: String,
  private val selectedTab: SessionTabType = SessionTabType.INFO,
): ViewKey, SessionHolder, Parcelable {

  override fun createView(context: Context) = SessionDetailsView(context).apply {
    presenter = SessionDetailsPresenter(
      SessionDetailsModel(
        context = context,
        eventId = eventId,
        sessionId = sessionId,
        routerFactory = RouterFactory(context, eventId),
        authBehaviourFactory = AuthBehaviourFactory(context, eventId),
        selectedTab = selectedTab,
      )
    )
    // The label selects the key's title instead of any title member of the view, which is the
    // receiver inside apply.
    setTitle(this@SessionKey.title)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as SessionKey
    return sessionId == other.sessionId
  }

  /**
   * Hashing only sessionId keeps hashCode consistent with equals.
   */
  override fun hashCode(): Int = sessionId.hashCode()
  override fun toString(): String = "Session[session=$sessionId]"

  override fun describeContents(): Int = 0
  /**
   * Fields are written in the exact order createFromParcel reads them back: eventId, sessionId,
   * title, then the tab name. Changing one side without the other corrupts the restored keys.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeLong(eventId)
    out.writeLong(sessionId)
    out.writeString(title)
    // The tab is stored by its enum name, so renaming a SessionTabType constant makes parcels
    // written with the old name fail on restore.
    out.writeString(selectedTab.name)
  }

  companion object CREATOR: Parcelable.Creator<SessionKey> {

    override fun createFromParcel(parcel: Parcel): SessionKey = SessionKey(
        eventId = parcel.readLong(),
        sessionId = parcel.readLong(),
        title = parcel.readString()!!,
        selectedTab = parcel.readString()!!.let(SessionTabType::valueOf),
    )

    override fun newArray(size: Int): Array<SessionKey?> = arrayOfNulls(size)
  }

  class InfoRouter(
    private val context: Context,
    private val eventId: Long,
  ): SessionInfoRouter, KoinComponent {

    /**
     * Each navigator is looked up in Koin on first use, not when the router is built.
     */
    private val attendeeFeature: AttendeeNavigator by inject()
    private val mapFeature: MapNavigator by inject()
    private val webView: Feature.WebView by inject()
    private val reactFeature: ReactNavigator by inject()

    /**
     * The event id comes from the key, not from the speaker.
     */
    override fun openSpeaker(attendeeId: Long, attendeeName: String) =
      attendeeFeature.openAttendee(context, eventId, attendeeId, attendeeName)

    override fun openLink(attachment: AttachmentItem.Link) =
        webView.open(context, eventId, attachment.url, title = attachment.name)

    /**
     * Opens a modal schedule filtered by TAG.
     */
    override fun openTag(tagId: Long) {
      // The tag id becomes the modal's entityId, and the key is set on the Flow attached to this
      // context.
      Flow.get(context).set(
        ModalScheduleKey(
          type = ModalScheduleType.TAG,
          eventId = eventId,
          entityId = tagId
        )
      )
    }

    override fun openRatingPoll(config: ReactConfig): Unit = reactFeature.open(context, eventId, config)

    /**
     * Opens a modal schedule of type LOCATION.
     */
    override fun openLocation(locationId: Long) {
      Flow.get(context).set(
        ModalScheduleKey(
          type = ModalScheduleType.LOCATION,
          eventId = eventId,
          entityId = locationId
        )
      )
    }

    override fun openMap(title: String, mapId: LocationMapId?, pin: LocationPin?) =
      mapFeature.openMap(context, eventId, title, mapId, pin)
  }

  class QuestionsRouter(private val context: Context): AttendeeClickListener, KoinComponent {

    private val attendeeNavigator: AttendeeNavigator by inject()

    /**
     * Unlike InfoRouter, this router reads the event id from the clicked attendee instead of
     * fixing it at construction.
     */
    override fun onAttendeeClick(attendee: AttendeeInfo) = attendeeNavigator.openAttendee(
      context = context,
      eventId = attendee.eventId,
      attendeeId = attendee.attendeeId,
      attendeeName = attendee.attendeeName
    )
  }

  class PollsRouter(private val context: Context): com.syrefen.ui.session.polls.PollsRouter, KoinComponent {

    private val reactNavigator: ReactNavigator by inject()

    /**
     * The title is not used.
     */
    override fun openPoll(eventId: Long, title: String, reactConfig: ReactConfig) =
      reactNavigator.open(context, eventId, reactConfig)
  }

  private class RouterFactory(
    private val context: Context,
    private val eventId: Long
  ): SessionRouters {

    /**
     * Each of these getters builds a new router on every read, so two reads give two separate
     * instances.
     */
    override val infoRouter: InfoRouter
      get() = InfoRouter(context, eventId)

    override val pollsRouter: PollsRouter
      get() = PollsRouter(context)

    override val questionsRouter: QuestionsRouter
      get() = QuestionsRouter(context)
  }

  private class AuthBehaviourFactory(
    private val context: Context,
    private val eventId: Long,
  ): AuthBehaviourProvider {

    /**
     * The source passes through unchanged, together with the key's context and eventId.
     */
    override fun createBehaviour(source: AuthSource): AuthNavigator.Behaviour =
      AuthBehaviourModal(context, eventId, source)
  }
}
