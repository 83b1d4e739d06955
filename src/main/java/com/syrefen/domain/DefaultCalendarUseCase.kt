/*
 * Offers to add a conference session to the device calendar. scheduleAlarm returns early on the IO
 * dispatcher if the event is already marked shown; otherwise it shows a dialog on the main thread.
 * The positive button launches addToCalendar, and the neutral button marks the event so later
 * calls skip the dialog. addToCalendar loads the session's calendar info and location in the
 * event's default locale and turns the rich-text description into plain text. It then starts a
 * calendar insert intent, and shows a notice if no app can handle it.
 */
package com.syrefen.domain

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.provider.CalendarContract
import android.util.TypedValue
import com.syrefen.db.SessionDetailsQueries
import com.syrefen.db.executeAsOneOrNull
import com.syrefen.events.LocaleStore
import com.syrefen.richtext.RichTextService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import resources.StringIds
import com.syrefen.schedule.ScheduleSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultCalendarUseCase(
	private val locales: LocaleStore,
	private val session: SessionDetailsQueries,
	private val preferences: ScheduleSettings,
	private val richTextService: RichTextService,
) : AlarmScheduler {
	override suspend fun scheduleAlarm(context: Context, eventId: Long, sessionId: Long) {
		withContext(Dispatchers.IO) {
			// This returns only from the IO block, so no dialog is built.
			if (preferences.isCalendarSuggestionsShown(eventId)) return@withContext
			withContext(Dispatchers.Main) {
				val dialog = MaterialAlertDialogBuilder(context)
					.setTitle(StringIds.suggestionTitle)
					.setMessage(StringIds.suggestionMessage)
					.setPositiveButton(StringIds.addToCalendarButton) { _, _ ->
						GlobalScope.launch {
							// GlobalScope keeps this running after the dialog closes; the negative
							// button marks nothing, so the suggestion appears again next time.
							addToCalendar(context, eventId, sessionId)
						}
					}
					.setNegativeButton(StringIds.notNowButton, null)
					.setNeutralButton(StringIds.dismissButton) { _, _ ->
						preferences.markCalendarSuggestionsShown(eventId)
					}
					.create()
				dialog.show()
			}
		}
	}

	@SuppressLint("InlinedApi")
	override suspend fun addToCalendar(context: Context, eventId: Long, sessionId: Long) {
		withContext(Dispatchers.IO) {
			val locale = locales.defaultLocale(eventId)
			// Either query may find no row; the nulls reach the extras as a missing title, times
			// or location.
			val session = session.sessionCalendarInfo(sessionId, eventId, locale).executeAsOneOrNull()
			val tag = this@DefaultCalendarUseCase.session.sessionDetailsLocation(sessionId, locale).executeAsOneOrNull()
			val margin = 16f.sp.toInt()
			val lineMargin = 2f.dp.toInt()
			val nestedMargin = 20f.dp.toInt()
			// At density 1 and font scale 1, the margins are 14, 16, 18 and 20 pixels.
			val richTextMargins = RichTextService.Style(
				margin - lineMargin,
				margin,
				margin + lineMargin,
				nestedMargin,
			)
			// toString drops the spans, so the calendar gets only the text.
			val description = richTextService.createSpannable(session?.description, richTextMargins).toString()

			try {
				context.startActivity(Intent(Intent.ACTION_INSERT)
					.setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.Events.TITLE, session?.title)
					.putExtra(CalendarContract.Events.DESCRIPTION, description)
					.putExtra(CalendarContract.Events.EVENT_LOCATION, tag?.name)
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, session?.startDateUtc?.time)
					.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, session?.endDateUtc?.time)
				)
			} catch (e: ActivityNotFoundException) {
				// The catch runs on IO, but the dialog must be built on the main thread.
				withContext(Dispatchers.Main) {
					val dialog = MaterialAlertDialogBuilder(context)
						.setMessage(StringIds.noCalendarMessage)
						.setPositiveButton(StringIds.ok, null)
						.create()
					dialog.show()
				}
			}
		}
	}
}

private val Float.sp: Float
	get() = TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_SP,
		this,
		Resources.getSystem().displayMetrics,
	)

private val Float.dp: Float
	get() = TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP,
		this,
		Resources.getSystem().displayMetrics,
	)
