/*
 * Builds the rows of an attendee's detail screen: session rows first, then one section per profile
 * field group. refresh starts collecting the attendee from the data source into attendeeFlow.
 * observeItems combines that flow with the event's field groups and field definitions and rebuilds
 * the whole row list on the IO dispatcher each time any of them emits. While no attendee has
 * arrived, the list is empty. fetchAttendee maps the latest attendee snapshot, and clear cancels
 * the collection in scope.
 */
package com.syrefen.attendees.ui.details.info

import android.content.Context
import android.content.res.Resources
import android.text.Spanned
import android.text.SpannedString
import android.util.TypedValue
import androidx.core.text.buildSpannedString
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.attendees.AttendeeDimens
import com.syrefen.attendees.AttendeeIcons
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.data.AttendeeContacts
import com.syrefen.attendees.data.AttendeeData
import com.syrefen.attendees.data.AttendeeDataMapper
import com.syrefen.attendees.ui.details.common.AttendeeDataSource
import com.syrefen.db.AttendeeDetailsField
import com.syrefen.db.SessionTags
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.richtext.RichTextService
import com.syrefen.text.TagSpan
import com.syrefen.text.TimeFormat
import com.syrefen.createMainScope
import com.minyushov.adapter.AdapterItem
import app.icons.IconResolver
import app.log.Logger2 as Logger
import phone.phoneUri
import app.recycler.items.SpaceItem
import rows.DetailGroupHeader
import rows.DetailIconItem
import app.ui.items.DetailItem
import rows.DetailLinkItem
import app.ui.items.SessionItem
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AttendeeInfoModel(
  context: Context,
  override val eventId: Long,
  private val attendeeId: Long
) : AttendeeInfoModelContract, KoinComponent {

  private val commonModel: AttendeeDataSource by inject()
  private val profileRepository: ProfileStorage by inject()
  private val analytics: AnalyticsTracker by inject()
  private val richTextRenderer: RichTextService by inject()

  /**
   * These sizes are converted once, at construction, from the system display metrics, so a later
   * change of font scale is not reflected; each dp and sp term is truncated to Int separately
   * before adding.
   */
  private val richTextStyle = RichTextService.Style(
    16.sp - 2.dp,
    16.sp,
    16.sp + 2.dp,
    20.dp
  )

  /**
   * Both formatters are set to GMT, so session start dates are rendered in GMT and not in the
   * device's time zone.
   */
  private val dateFormat = SimpleDateFormat(
    context.getString(AttendeeMeetingStrings.DATE_PATTERN_RES),
    Locale.getDefault()
  ).also { it.timeZone = TimeZone.getTimeZone("GMT") }

  private val timeFormat = TimeFormat(
    context, AttendeeMeetingStrings.TIME_FORMAT_RES, AttendeeMeetingStrings.TIME_UNITS_RES
  ).also { it.timeZone = TimeZone.getTimeZone("GMT") }

  private val scope = createMainScope()

  /**
   * Null until refresh's collector receives the first value; observeItems maps null to an empty
   * list.
   */
  private val attendeeFlow = MutableStateFlow<AttendeeData?>(null)

  /**
   * Each call launches one more collector in scope and leaves earlier ones running; clear cancels
   * all of them.
   */
  override fun refresh() {
    commonModel.observeSchedule(eventId, attendeeId)
      .onEach { attendeeFlow.value = it }
      .launchIn(scope)
  }

  override fun observeItems(): Flow<List<AdapterItem>> {
    // combine emits only after all three flows have emitted at least once, then again on every
    // later emission of any one of them.
    return combine(
      attendeeFlow,
      profileRepository.observeFieldGroups(eventId),
      profileRepository.observeProfileFields(eventId)
    ) { attendee, groups, fields ->
      attendee ?: return@combine emptyList()

      val items = mutableListOf<AdapterItem>()

      // The subtitle joins date, time and locations with ", " and drops null or empty parts, so a
      // session with no locations gets just "date, time".
      val sessions =
        attendee.sessions.map {
          SessionItem(
            serverId = it.serverId,
            title = it.title,
            subtitle = listOf(dateFormat.format(it.startDate), timeFormat.format(it.startDate), it.locations)
              .filterNot { it.isNullOrEmpty() }
              .joinToString(),
            tags = buildDescription(it.tags)
          )
        }

      // The spacer is added only when at least one session row exists.
      if (sessions.isNotEmpty()) {
        items.addAll(sessions)
        items.add(SpaceItem(size = AttendeeDimens.SESSIONS_SPACING))
      }

      // If two text values share a fieldId, associateBy keeps the last one.
      val values = attendee.textValues.associateBy { it.fieldId }

      // Sections follow the order of groups, and rows within a section follow the order of fields;
      // fields with a null or empty value are dropped before mapping.
      groups.forEach { group ->
        val groupItems = fields
          .filter { it.groupId == group.id }
          .filter { !values[it.id]?.value.isNullOrEmpty() }
          .mapNotNull { field ->
            val value = values[field.id]?.value
            // An unrecognised type maps to null and mapNotNull removes it; a "phone" value is also
            // dropped when phoneUri returns null.
            when (field.type) {
              "singleLineText",
              "multiLineText",
              "skills",
              "interests",
              "city",
              "company",
              "position" -> value?.let { DetailItem(field.id, field.type, field.label, it) }
              "email" -> value?.let { DetailLinkItem(field.id, field.type, field.label, it) }
              "phone" -> value?.phoneUri()?.let {
                DetailLinkItem(field.id, field.type, field.label, it)
              }
              "link" -> value?.let {
                val iconRes = getSocialIconRes(field)
                DetailIconItem(field.id, field.type, field.label, it, iconRes)
              }
              "vk",
              "instagram",
              "twitter",
              "facebook",
              "linkedIn" -> value?.let {
                val valueClean = it.removePrefix("http://")
                  .removePrefix("https://")
                  .removePrefix("www.")
                val iconRes = getSocialIconRes(field)
                DetailIconItem(field.id, field.type, field.label, valueClean, iconRes)
              }
              "description" -> {
                // A rendering failure is logged and the row is still shown, with empty text.
                val description = try {
                  value.render().trim()
                } catch (e: Throwable) {
                  Logger.warn("Attendee", "Unable to parse attendee description", e)
                  ""
                }
                DetailItem(field.id, field.type, field.label, description)
              }
              else -> null
            }
          }
          .toList()

        // A group with no displayable fields adds neither a header nor a spacer; an unresolved
        // group icon falls back to 0.
        if (groupItems.isNotEmpty()) {
          items.add(
            DetailGroupHeader(
              groupId = group.id,
              name = group.title,
              iconRes = IconResolver.getIconResId(group.icon, 0)
            )
          )
          items.addAll(groupItems)
          items.add(SpaceItem(size = AttendeeDimens.GROUP_SPACING))
        }
      }

      items.toList()
    }
      .distinctUntilChanged()
      .flowOn(Dispatchers.IO)
  }

  /**
   * Reads the current snapshot without waiting, so it returns null if refresh has not delivered an
   * attendee yet.
   */
  override suspend fun fetchAttendee(): AttendeeContacts? {
    return withContext(Dispatchers.IO) {
      attendeeFlow.value?.let { AttendeeDataMapper.toAttendeeInfo(it) }
    }
  }

  /**
   * Only reports the tap to analytics; nothing is stored.
   */
  override fun saveTitle(name: String) {
    analytics.personSessionTapped(name)
  }

  override fun clear() {
    // Cancels the collection started in bind; the scope stays usable so refresh can start it again.
    scope.coroutineContext.cancelChildren()
  }

  /**
   * A null receiver is passed straight to createSpannable.
   */
  private suspend fun String?.render(): CharSequence {
    return richTextRenderer.createSpannable(this, richTextStyle)
  }

  /**
   * Types not listed here, "link" included, get 0.
   */
  private fun getSocialIconRes(field: AttendeeDetailsField): Int {
    return when (field.type) {
      "twitter" -> AttendeeIcons.TWITTER_ICON
      "vk" -> AttendeeIcons.VK_ICON
      "instagram" -> AttendeeIcons.INSTAGRAM_ICON
      "facebook" -> AttendeeIcons.FACEBOOK_ICON
      "linkedIn" -> AttendeeIcons.LINKEDIN_ICON
      else -> 0
    }
  }

  /**
   * Each tag sits on its own line with a TagSpan covering only its name. For tags "A" and "B" with
   * a "\n" separator, the text is "A\nB" and the spans cover 0..1 and 2..3. An empty tag list
   * gives an empty string.
   */
  private fun buildDescription(tags: List<SessionTags>): SpannedString {
    return buildSpannedString {
      val paddingHor = 8.dp
      val paddingVer = 4.dp
      tags.forEachIndexed { index, tag ->
        if (index > 0) {
          append(System.lineSeparator())
        }
        val span = TagSpan(paddingHor, paddingVer, tag.color)
        // start is taken before the append so the span covers exactly the appended name.
        val start = length
        append(tag.name)
        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      }
    }
  }
}

// Converts density-independent pixels to pixels using the system display metrics
private val Int.dp: Int
  get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

// Converts scaled pixels to pixels using the system display metrics
private val Int.sp: Int
  get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics).toInt()
