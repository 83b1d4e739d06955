/*
 * Supplies the questions tab title for an event. It follows the event's selected locale and, for
 * each locale, that locale's event settings, emitting either the configured questions title or the
 * built-in string resource.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.pager.PagerTab.PagerTabTitle
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import resources.R

class SessionQuestionsTabTitle(
    private val context: Context,
    private val eventId: Long
) : PagerTabTitle,
    KoinComponent {

    private val eventsRepository: LocaleStore by inject()
    private val settingsRepository: EventSettingsRepository by inject()

    /**
     * flatMapLatest drops the previous settings flow when the locale changes, so titles from the
     * old locale stop arriving.
     */
    override fun value() = eventsRepository.observeSelectedLocale(eventId).flatMapLatest { localeName ->
        settingsRepository.observe(eventId, localeName)
            .map { settings ->
                val title = settings.settings?.questions?.title

                // Null settings, questions or title, or an empty title, all fall back to the
                // resource string.
                if (title.isNullOrEmpty()) {
                    context.getString(R.string.session_tab_questions)
                } else {
                    title
                }
            }

    }
}
