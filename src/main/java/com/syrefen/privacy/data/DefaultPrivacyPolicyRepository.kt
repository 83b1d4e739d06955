/*
 * Works out whether the privacy policy has been accepted, and builds the texts and URLs shown for
 * it. The acceptance flag and date live in the preferences store. Texts come from the terms
 * section of the remote app strings, with resource strings used as the fallback.
 * loadPolicyTextById builds the acceptance text: for the welcome id it uses the default policy
 * URL, and for any other id it uses the per-event URL from loadCachedPolicyText. Every loader runs
 * on the IO dispatcher and turns any failure other than cancellation into the resource fallback.
 */
package com.syrefen.privacy.data

import android.content.Context
import android.net.Uri
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.services.app.AppStringsRepository
import com.allenex.syrefen.services.app.PreferencesStore
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import res.R

/*
* Policy texts and links come from the remote app strings.
* On any error the fallback values are taken from resources.
* */
class DefaultPrivacyPolicyRepository(
    private val preferences: PreferencesStore,
    private val strings: AppStringsRepository,
    private val settings: EventSettingsRepository,
    private val locales: LocaleStore
) : PrivacyPolicyStorage {

    /**
     * Defaults to false when nothing has been stored yet.
     */
    override fun isAccepted() = preferences.getBoolean(KEY_PRIVACY_ACCEPTED, false)

    override fun clearAcceptance() {
        preferences.putBoolean(KEY_PRIVACY_ACCEPTED, true)
    }

    override fun setAcceptanceDate(date: Date) {
        preferences.putLong(KEY_ACCEPTANCE_DATE, date.time)
    }

    /**
     * The date is stored as epoch milliseconds. A missing entry reads as -1, and any value of zero
     * or below yields null instead of a Date.
     */
    override fun getAcceptanceDate() = preferences.getLong(KEY_ACCEPTANCE_DATE, -1)
        .takeIf { it > 0 }?.let { timestamp -> Date(timestamp) }

    /**
     * Returns acceptance text that may hold an HTML anchor. Every path returns resource-based text
     * when the remote value is missing or loading fails.
     */
    override suspend fun loadPolicyTextById(context: Context, eventId: Long): String =
        withContext(Dispatchers.IO) {
            try {
                if (eventId == WELCOME_EVENT_ID) {
                    // Without an event the empty link placeholder points at the default policy page
                    val info = strings.getStrings().terms
                    val policyText = info?.acceptPolicyText
                        ?.replace(
                            "<a href=\"\">",
                            "<a href=\"${Uri.parse(context.getString(R.string.privacy_policy_url))
                                .buildUpon()
                                .fragment(context.getString(R.string.privacy_policy_url_locale))
                                .toString()}\">"
                        )
                    // If the remote terms are missing or the text is empty, the resource template
                    // is filled with the remote link when it is non-empty, otherwise with the
                    // default URL plus the locale fragment.
                    if (policyText.isNullOrEmpty()) {
                        String.format(
                            context.getString(R.string.privacy_policy_accept_text),
                            info?.link.takeIf { link -> !link.isNullOrEmpty() } ?: Uri.parse(
                                context.getString(R.string.privacy_policy_url)
                            ).buildUpon().fragment(context.getString(R.string.privacy_policy_url_locale))
                                .toString()
                        )
                    } else policyText
                } else {
                    // For a real event, the anchor pointing at the remote link is swapped for the
                    // event-specific URL. The text must contain that exact href for the swap to
                    // happen; otherwise the text comes back unchanged.
                    val info = strings.getStrings().terms
                    val policyText = info?.acceptPolicyText
                        ?.replace(
                            "<a href=\"${info.link.orEmpty()}\">",
                            "<a href=\"${loadCachedPolicyText(context, eventId)}\">"
                        )
                    // When acceptPolicyText is an empty string, the replace above has already
                    // resolved the event URL, so it is resolved a second time here to fill the
                    // template.
                    if (policyText.isNullOrEmpty()) {
                        String.format(
                            context.getString(R.string.privacy_policy_accept_text),
                            loadCachedPolicyText(context, eventId)
                        )
                    } else policyText
                }
            } catch (t: Throwable) {
                // Cancellation is rethrown so the coroutine stops instead of returning fallback
                // text. Every other error, including one raised inside loadCachedPolicyText, ends
                // in the formatted default below.
                if (t is CancellationException) {
                    throw t
                }

                String.format(
                    context.getString(R.string.privacy_policy_accept_text),
                    Uri.parse(context.getString(R.string.privacy_policy_url))
                        .buildUpon()
                        .fragment(context.getString(R.string.privacy_policy_url_locale))
                        .toString()
                )
            }
        }

    /**
     * Despite the name, this returns a policy URL for the event, not text.
     */
    override suspend fun loadCachedPolicyText(context: Context, eventId: Long) =
        withContext(Dispatchers.IO) {
            try {
                val info = strings.getStrings().terms
                // The event's default locale picks which settings are loaded. A failure in either
                // lookup goes to the catch and yields the default URL.
                val locale = locales.defaultLocale(eventId)
                val settings = settings.load(eventId, locale)
                val name = settings.branding?.title
                val isDefault = info?.isDefault ?: false
                val url = info?.link

                // A base p with branding title T becomes p?eventName=T followed by the locale
                // fragment. The base is the remote link when it is non-empty, else the resource
                // URL.
                if (isDefault && name != null) {
                    val baseUrl = url.takeIf { !it.isNullOrEmpty() }
                        ?: context.getString(R.string.privacy_policy_url)
                    Uri.parse(baseUrl)
                        .buildUpon()
                        .appendQueryParameter("eventName", name)
                        .fragment(context.getString(R.string.privacy_policy_url_locale))
                        .toString()
                } else {
                    // Otherwise a non-empty remote link is returned as is, with no eventName or
                    // fragment added.
                    if (!url.isNullOrEmpty()) {
                        url
                    } else {
                        Uri.parse(context.getString(R.string.privacy_policy_url))
                            .buildUpon()
                            .fragment(context.getString(R.string.privacy_policy_url_locale))
                            .toString()
                    }
                }
            } catch (t: Throwable) {
                if (t is CancellationException) {
                    throw t
                }

                Uri.parse(context.getString(R.string.privacy_policy_url))
                    .buildUpon()
                    .fragment(context.getString(R.string.privacy_policy_url_locale))
                    .toString()
            }
        }

    /**
     * Returns the label for the policy link. Any failure other than cancellation gives the
     * resource label.
     */
    override suspend fun loadPolicyText(context: Context): String =
        withContext(Dispatchers.IO) {
            try {
                val info = strings.getStrings().terms
                info?.policyLinkText.takeUnless { policyLinkText ->
                    policyLinkText.isNullOrEmpty()
                } ?: context.getString(R.string.privacy_policy_label)
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                context.getString(R.string.privacy_policy_label)
            }
        }

    companion object {
        private const val KEY_PRIVACY_ACCEPTED = "accepted"
        private const val KEY_ACCEPTANCE_DATE = "acceptance_date"
        /**
         * This id means "no event" to loadPolicyTextById, which then skips the per-event URL
         * lookup.
         */
        private const val WELCOME_EVENT_ID = -1L
    }
}
