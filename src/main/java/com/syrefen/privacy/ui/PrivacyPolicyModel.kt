package com.syrefen.privacy.ui

import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.util.TypedValue
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.auth.service.AuthService
import com.syrefen.privacy.R
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.richtext.RichTextService
import com.allenex.syrefen.services.app.AppStrings
import com.allenex.syrefen.services.app.AppStringsRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.z0_2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * Every operation switches to the dispatcher from z0_2.b() before touching storage, strings or
 * rendering.
 */
class PrivacyPolicyModel(
    private val context: Context,
    private val authNavigator: AuthNavigator
) : PrivacyPolicyApi, KoinComponent {

    private val currentEvent by inject<CurrentEventStore>()

    private val privacyData by inject<PrivacyPolicyStorage>()

    private val appStrings by inject<AppStringsRepository>()

    private val authService by inject<AuthService>()

    private val richText by inject<RichTextService>()

    /**
     * Uses system resources, not the app context, so the sizes follow the device display metrics
     * and font scale only. With a 14sp size of 42px and a 2dp step of 6px, the insets are 36, 42,
     * 48 and 60px.
     */
    private val textStyle = with(Resources.getSystem()) {
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            14f,
            displayMetrics
        ).toInt()

        val linebreak = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            displayMetrics
        ).toInt()

        val altLinebreak = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            displayMetrics
        ).toInt()

        // The three line insets are the text size minus, equal to and plus the small step; the
        // last value is the separate larger break.
        RichTextService.Style(size - linebreak, size, size + linebreak, altLinebreak)
    }

    override suspend fun getPrivacyPolicyUrl(): String? = withContext(z0_2.b()) {
        privacyData.loadPolicyUrl(context, currentEvent.getCurrentEventId())
    }

    override suspend fun authorize(): Unit = withContext(z0_2.b()) {
        authNavigator.openAuthenticatedEvents()
    }

    override suspend fun getAcceptText(): Spannable = withContext(z0_2.b()) {
        val data = privacyData.loadPolicyTextById(
            context = context,
            eventId = currentEvent.getCurrentEventId()
        )

        richText.createSpannable(
            htmlText = data,
            insets = textStyle
        )
    }

    override suspend fun hasCurrentEvent(): Boolean = withContext(z0_2.b()) {
        // -1 is treated as "no event selected"; any other id, including 0, counts as a current
        // event.
        currentEvent.getCurrentEventId() != -1L
    }

    override suspend fun shouldShowAuthorization(): Boolean = withContext(z0_2.b()) {
        authService.shouldShowAuthorization(currentEvent.getCurrentEventId())
    }

    override suspend fun getPages(): List<PrivacyPage> = withContext(z0_2.b()) {
        // A failed strings load yields default AppStrings, whose terms then decide between the
        // single and bundled pages.
        val policy = try {
            appStrings.getStrings()
        } catch (e: Throwable) {
            // cancellation still propagates; any other failure falls back to empty strings
            if (e is CancellationException) {
                throw e
            }
            AppStrings()
        }.terms

        // A terms block with both title and text null or empty counts as absent, so the three
        // bundled pages are shown instead. A title alone still produces a single page.
        if (policy != null && (!policy.title.isNullOrEmpty() || !policy.text.isNullOrEmpty())) {
            listOf(
                PrivacyPage(
                    title = policy.title,
                    content = richText.createSpannable(
                        htmlText = policy.text,
                        insets = textStyle
                    )
                )
            )
        } else {
            listOf(
                PrivacyPage(
                    title = context.getString(R.string.privacy_screen_title_1),
                    content = context.getString(R.string.privacy_screen_text_1),
                    imageId = R.drawable.privacy_page_1
                ),
                PrivacyPage(
                    title = context.getString(R.string.privacy_screen_title_2),
                    content = context.getString(R.string.privacy_screen_text_2),
                    imageId = R.drawable.privacy_page_2
                ),
                PrivacyPage(
                    title = context.getString(R.string.privacy_screen_title_3),
                    content = context.getString(R.string.privacy_screen_text_3),
                    imageId = R.drawable.privacy_page_3
                )
            )
        }
    }

    override suspend fun acceptPrivacyPolicy(): Unit = withContext(z0_2.b()) {
        // Acceptance is cleared before the new date is written, so a failure between the two steps
        // leaves no acceptance recorded rather than a stale one.
        privacyData.clearAcceptance()
        privacyData.setAcceptanceDate(Date())
    }
}
