/*
 * Carries out attendee info actions by launching Android intents from the given context: dialing,
 * SMS, email, links, adding a contact, and opening a note editor through an injected navigator.
 * Each can* check builds the same intent as the matching action and asks whether any activity
 * resolves it. Callers can therefore test before calling sendSms, callPhone or sendEmail, which
 * start activities without catching a failure. Both dependencies are injected lazily by Koin on
 * first access.
 */
package com.syrefen.attendees.ui.details

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract.Intents
import android.provider.ContactsContract.RawContacts
import com.syrefen.Feature
import com.syrefen.ScheduleNavigator
import com.syrefen.attendees.data.AttendeeContacts
import com.syrefen.attendees.ui.details.info.AttendeeInfoRouter as InfoRouter
import app.contextutil.canResolve
import app.contextutil.dialIntent
import app.contextutil.emailIntent
import app.contextutil.openUrlIfValid
import app.contextutil.smsIntent
import app.log.Logger2 as Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AttendeeInfoRouter(
    private val context: Context
) : InfoRouter, KoinComponent {

    private val shareFeature: ScheduleNavigator by inject()
    private val webFeature: Feature.WebView by inject()

    override fun canSendSms(phone: String): Boolean {
        return context.canResolve(smsIntent(phone))
    }

    override fun canCall(phone: String): Boolean {
        return context.canResolve(dialIntent(phone))
    }

    override fun openNoteEditor(eventId: Long, attendeeId: Long, title: String?) {
        // A null title is passed on as an empty string.
        shareFeature.openSession(context, eventId, attendeeId, title.orEmpty())
    }

    override fun sendSms(phone: String) {
        context.startActivity(smsIntent(phone))
    }

    override fun sendEmail(email: String) {
        context.startActivity(emailIntent(email))
    }

    override fun openLink(url: String) {
        context.openUrlIfValid(url)
    }

    override fun callPhone(phone: String) {
        context.startActivity(dialIntent(phone))
    }

    /**
     * Builds a contact insert intent that always carries the name and adds the phone, email,
     * company and position only when each is non-null and non-empty; for example, a phone of ""
     * and a null email are both left out.
     */
    override fun openAttendee(attendee: AttendeeContacts) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setType(RawContacts.CONTENT_TYPE)
            .putExtra(Intents.Insert.NAME, attendee.name)

        attendee.phone.takeUnless(String?::isNullOrEmpty)?.let {
            intent.putExtra(Intents.Insert.PHONE, it)
        }

        attendee.email.takeUnless(String?::isNullOrEmpty)?.let {
            intent.putExtra(Intents.Insert.EMAIL, it)
        }

        attendee.company.takeUnless(String?::isNullOrEmpty)?.let {
            intent.putExtra(Intents.Insert.COMPANY, it)
        }

        attendee.position.takeUnless(String?::isNullOrEmpty)?.let {
            intent.putExtra(Intents.Insert.JOB_TITLE, it)
        }

        // This is the only action that catches a missing handler activity; the failure is logged
        // at verbose level, and nothing else happens.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.verbose("AttendeeInfoRouter", "Unable to create Contact", e)
        }
    }

    override fun canSendEmail(email: String): Boolean {
        return context.canResolve(emailIntent(email))
    }
}
