/*
 * Backs the privacy policy screen by implementing PrivacyPolicyApi on top of injected storage,
 * string, auth and rich-text services, with the current event id as the key for most lookups.
 * Policy text is turned into Spannable form using one text style computed at construction. Both
 * getAcceptText and server-provided terms in getPages go through that style. getPages prefers the
 * terms from the app strings repository and otherwise builds three bundled pages. acceptPolicy
 * only triggers navigation to login, while resetPolicyState writes to storage.
 */
package com.syrefen.privacy.ui

import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.util.TypedValue
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.auth.service.AuthService2
import com.syrefen.privacy.R
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.richtext.RichTextService
import com.allenex.syrefen.services.app.AppStrings
import com.allenex.syrefen.services.app.AppStringsRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * Every operation switches to the IO dispatcher before touching storage, strings or
 * rendering.
 */
class PrivacyPolicyModel(
    private val context: Context,
    private val authNavigator: AuthNavigator
) : PrivacyPolicyApi, KoinComponent {

    private val currentEvent by inject<CurrentEventStore>()

    private val privacyData by inject<PrivacyPolicyStorage>()

    private val appStrings by inject<AppStringsRepository>()

    private val authService by inject<AuthService2>()

    private val richText by inject<RichTextService>()

    /**
     * Dimensions come from the system Resources rather than the given context, and toInt
     * truncates. At density 2 and font scale 1, size is 28, linebreak 4 and altLinebreak 40, so
     * the style receives 24, 28, 32 and 40 in that order.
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

        RichTextService.Style(size - linebreak, size, size + linebreak, altLinebreak)
    }

    override suspend fun loadPolicyText(): String = withContext(Dispatchers.IO) {
        // Returns whatever the storage holds as cached text for the current event id, as a plain
        // String without rich-text rendering.
        privacyData.loadCachedPolicyText(context, currentEvent.getCurrentEventId())
    }

    override suspend fun acceptPolicy(): Unit = withContext(Dispatchers.IO) {
        // Only opens the login flow; nothing is written to privacyData here.
        authNavigator.showLogin()
    }

    override suspend fun getAcceptText(): Spannable = withContext(Dispatchers.IO) {
        // Uses the by-id loader rather than the cached one used by loadPolicyText, then renders
        // the result as HTML with the shared textStyle.
        val data = privacyData.loadPolicyTextById(
            context = context,
            id = currentEvent.getCurrentEventId()
        )

        richText.createSpannable(
            html = data,
            style = textStyle
        )
    }

    override suspend fun isPolicyAccepted(): Boolean = withContext(Dispatchers.IO) {
        // Derived only from the event id, without consulting storage: an id of -1 gives false, and
        // any other id, including 0, gives true.
        currentEvent.getCurrentEventId() != -1L
    }

    override suspend fun isAcceptRequired(): Boolean = withContext(Dispatchers.IO) {
        // Delegates the decision to the auth service, keyed by the current event.
        authService.shouldShowAuthorization(currentEvent.getCurrentEventId())
    }

    override suspend fun getPages(): List<PrivacyPolicyPage> = withContext(Dispatchers.IO) {
        // A failed fetch yields a default AppStrings() instance, and its terms are read just as if
        // the fetch had succeeded.
        val policy = try {
            appStrings.getStrings()
        } catch (e: Throwable) {
            // cancellation still propagates; any other failure falls back to empty strings
            if (e is CancellationException) {
                throw e
            }
            AppStrings()
        }.terms

        // A single server page is used when terms exist and at least one of title or text is
        // non-empty. For example, title "" with text "<p>x</p>" still gives one page, while both
        // null or empty give the bundled set.
        if (policy != null && (!policy.title.isNullOrEmpty() || !policy.text.isNullOrEmpty())) {
            listOf(
                PrivacyPolicyPage(
                    title = policy.title,
                    text = richText.createSpannable(
                        html = policy.text,
                        style = textStyle
                    )
                )
            )
        } else {
            // Fallback pages pair plain resource strings with drawables and skip rich-text
            // rendering entirely.
            listOf(
                PrivacyPolicyPage(
                    title = context.getString(R.string.privacy_screen_title_1),
                    text = context.getString(R.string.privacy_screen_text_1),
                    image = R.drawable.privacy_page_1
                ),
                PrivacyPolicyPage(
                    title = context.getString(R.string.privacy_screen_title_2),
                    text = context.getString(R.string.privacy_screen_text_2),
                    image = R.drawable.privacy_page_2
                ),
                PrivacyPolicyPage(
                    title = context.getString(R.string.privacy_screen_title_3),
                    text = context.getString(R.string.privacy_screen_text_3),
                    image = R.drawable.privacy_page_3
                )
            )
        }
    }

    override suspend fun resetPolicyState(): Unit = withContext(Dispatchers.IO) {
        // clearAcceptance stores the accepted flag (true); the acceptance date follows.
        privacyData.clearAcceptance()
        // Stamps the current time after the flag call, so the two storage writes happen in that
        // order.
        privacyData.setAcceptanceDate(Date())
    }
}
