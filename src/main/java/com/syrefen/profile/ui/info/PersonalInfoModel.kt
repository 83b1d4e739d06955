/*
 * Supplies a profile screen's title and body text as flows for one attendee. The title follows the
 * attendee's selected locale and reloads event strings on each change. The body follows the
 * profile, preferring rich text over plain text, and renders it to a Spannable with a fixed style.
 * Both flows do their upstream work on the IO dispatcher and drop repeated values.
 */
package com.syrefen.profile.ui.info

import android.content.res.Resources
import android.text.Spannable
import android.util.TypedValue
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.PersonalInfoMode
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.richtext.RichTextService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Presentation model for PersonalInfo.
 *
 * @param attendeeId Attendee identifier.
 */
internal class PersonalInfoModel(
    private val attendeeId: Long,
    override val mode: PersonalInfoMode
) : PersonalInfoModel2, KoinComponent {
    private val eventsService by inject<EventStringsRepository>()
    private val eventsRepository by inject<LocaleStore>()
    private val profileRepository by inject<ProfileRepository>()
    private val richTextRenderer by inject<RichTextService>()

    /**
     * Pixel sizes come from system display metrics, and toInt truncates them. For example, at
     * density 2 with font scale 1, textSize is 28 and spacing is 4, giving the style values 24,
     * 28, 32 and a list margin of 40.
     */
    private val textLayout: RichTextService.Style =
        Resources.getSystem().displayMetrics.run {
            val textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14.0f,
                this
            ).toInt()
            val paragraphSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2.0f,
                this
            ).toInt()
            val listMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.0f,
                this
            ).toInt()
            RichTextService.Style(
                textSize - paragraphSpacing,
                textSize,
                textSize + paragraphSpacing,
                listMargin
            )
        }

    /**
     * A missing title gives an empty string. An upstream error emits one empty title and ends the
     * flow.
     */
    override fun observeTitle(): Flow<String> =
        eventsRepository.observeSelectedLocale(attendeeId)
            .map { eventsService.load(attendeeId, it)?.attendeeInfo?.title.orEmpty() }
            .catch { emit("") }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    /**
     * Deduplicating before rendering means a profile update that leaves this text unchanged does
     * not rebuild the Spannable.
     */
    override fun observeInfo(): Flow<Spannable> =
        profileRepository.observeProfile(attendeeId)
            .map { it.personalInfoRichText ?: it.personalInfo.orEmpty() }
            .distinctUntilChanged()
            .map { richTextRenderer.createSpannable(it, textLayout) }
            .flowOn(Dispatchers.IO)
}
