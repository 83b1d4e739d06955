/*
 * Turns the loaded session data into an ordered list of adapter items for a session details
 * screen, and wraps the poll config and file download calls that screen makes. observeItems maps
 * each emission from the injected source into a rating, speakers, tags, locations, one time line,
 * attachments and a rich-text description, in that order. Download and poll methods switch to the
 * IO dispatcher before calling their injected services, keyed by the attachment URL string. The
 * date and time formatters are shared instance state, both fixed to GMT.
 */
package com.syrefen.ui.session.info

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.format.Formatter
import android.util.TypedValue
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.db.SessionDetailsAttachment
import com.syrefen.downloader.FileDownloader
import com.syrefen.events.ReactConfigProvider
import com.syrefen.polls.data.SessionRatingStatus
import com.syrefen.react.ReactConfig
import com.syrefen.richtext.RichTextService
import com.syrefen.text.TimeFormat
import com.syrefen.ui.session.info.adapter.AttachmentItem
import com.syrefen.ui.session.info.adapter.LocationItem
import com.syrefen.ui.session.info.adapter.PollRatingItem
import com.syrefen.ui.session.info.adapter.SpeakerItem
import com.syrefen.ui.session.info.adapter.TagItem
import com.syrefen.ui.session.info.adapter.TimeItem
import com.minyushov.adapter.AdapterItem
import app.recycler.items.TextItem
import resources.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SessionInfoModel(
    private val context: Context,
    private val sessionId: Long,
    private val eventId: Long
) : SessionInfoRepository, KoinComponent {
    companion object {
        /**
         * Caps the extension length: a URL whose last dot is followed by ten or more characters,
         * or by none, gets no extension, so only 1 to 9 characters qualify.
         */
        private const val ATTACHMENT_FORMAT_LENGTH_CORRECTION = 10
    }

    private val sessionInfoInteractor: SessionInfoSource by inject()
    private val events: ReactConfigProvider by inject()
    private val analytics: AnalyticsTracker by inject()
    private val downloader: FileDownloader by inject()
    private val richText: RichTextService by inject()
    /**
     * Sizes come from the system display metrics, not from the context, and are truncated to whole
     * pixels; at density 2 and font scale 1 this gives 32, 4 and 40, so Style(28, 32, 36, 40).
     */
    private val textStyle =
        run {
            val textSize =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            val spacing =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            val paddingBottom =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            RichTextService.Style(textSize - spacing, textSize, spacing + textSize, paddingBottom)
        }

    /**
     * Both formatters use GMT, so the date and the times of one session are rendered in the same
     * zone; changing only one would let the date and the clock times disagree.
     */
    private val timeFormat =
        TimeFormat(
            context,
            R.string.time_format,
            R.string.meetings_zero_hours_time_format
        ).apply { timeZone = TimeZone.getTimeZone("GMT") }

    private val dateFormat =
        SimpleDateFormat(context.getString(R.string.date_string_format), Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("GMT") }

    /**
     * Only reports the speaker name to analytics; nothing is stored here.
     */
    override fun saveNote(name: String) {
        analytics.sessionSpeakerTapped(name)
    }

    /**
     * distinctUntilChanged compares whole lists by equality, so a re-emission that builds equal
     * items does not reach the UI.
     */
    override fun observeItems(): Flow<List<AdapterItem>> =
        (
            sessionInfoInteractor
                .loadSessionInfo(sessionId, eventId)
                .map { data ->
                    buildList<AdapterItem> {
                        // A rating item is added only when the data carries a rating; the status
                        // picks the variant, and both keep the same poll id.
                        data.rating?.let {
                            val item =
                                when (it.status) {
                                    SessionRatingStatus.NOT_RATED ->
                                        PollRatingItem.NotRated(it.pollId)
                                    SessionRatingStatus.RATED ->
                                        PollRatingItem.Rated(it.pollId)
                                }
                            add(item)
                        }
                        addAll(
                            data.speakers.map {
                                // Meetings are looked up by speaker id, so a speaker without an
                                // entry gets null.
                                SpeakerItem(it, data.meetings[it.id])
                            }
                        )
                        addAll(data.tags.map { TagItem(it) })
                        addAll(data.locations.map { LocationItem(it) })
                        // The time item is always present, even when every list is empty; the
                        // format receives the start date, the start time and the end time, and its
                        // first letter is capitalised for the default locale.
                        add(
                            TimeItem(
                                context
                                    .getString(
                                        R.string.session_duration_format,
                                        dateFormat.format(data.session.startDate),
                                        timeFormat.format(data.session.startDate),
                                        timeFormat.format(data.session.endDate)
                                    ).capitalize(Locale.getDefault())
                            )
                        )
                        addAll(
                            data.attachments.mapNotNull {
                                val url = it.url
                                val type = it.mime

                                // Attachments without a URL are dropped; a null or empty MIME type
                                // gives a Link that keeps isExternal, and any other type gives a
                                // File whose subtitle may be an empty string.
                                if (url == null) {
                                    null
                                } else if (type == null || type.isEmpty()) {
                                    AttachmentItem.Link(it.serverId, it.title, url, it.isExternal)
                                } else {
                                    buildAttachmentSubtitle(it)?.let { subTitle ->
                                        AttachmentItem.File(it.serverId, it.title, url, subTitle)
                                    }
                                }
                            }
                        )
                        // The description goes last, and only when it is non-null and non-empty.
                        data.session.description?.let {
                            if (it.isNotEmpty()) add(TextItem(richText.createSpannable(it, textStyle)))
                        }
                    }
                }
        ).distinctUntilChanged()

    /**
     * The poll is looked up under the event id passed to the constructor.
     */
    override suspend fun getRatingPoll(pollId: Long): ReactConfig =
        withContext(Dispatchers.IO) {
            events.getPollConfig(eventId, pollId)
        }

    override suspend fun cancelDownload(attachmentUrl: String) {
        withContext(Dispatchers.IO) {
            downloader.cancel(attachmentUrl)
        }
    }

    /**
     * The download is queued under the parsed URL with the given name; cancel, status and result
     * lookups use the same URL string.
     */
    override suspend fun startDownload(
        attachmentUrl: String,
        attachmentName: String
    ) {
        withContext(Dispatchers.IO) {
            downloader.enqueue(
                FileDownloader.Request(Uri.parse(attachmentUrl), attachmentName)
            )
        }
    }

    override suspend fun fetchDownloadResult(attachmentUrl: String): FileDownloader.File? =
        withContext(Dispatchers.IO) { downloader.getFileInfo(attachmentUrl) }

    /**
     * An empty URL gets a single Idle status instead of a downloader query.
     */
    override fun observeDownloadStatus(attachmentUrl: String): Flow<FileDownloader.Status> =
        if (attachmentUrl.isNotEmpty())
            downloader.observeStatus(attachmentUrl)
        else
            flowOf(FileDownloader.Status.Idle())

    // Upper-case file extension, followed by the file size when it is known.
    private fun buildAttachmentSubtitle(attachment: SessionDetailsAttachment): String? {
        val url = attachment.url ?: return null

        val fileExtLength = ATTACHMENT_FORMAT_LENGTH_CORRECTION

        // The last dot is used, so "a.tar.gz" yields "GZ"; no dot gives -1 and a dot at index 0
        // gives 0, and both fail the first check.
        val lastDot = url.lastIndexOf('.')

        // For "x/doc.pdf" (length 9) lastDot is 5, above 9 - 1 - 10 = -2 and below 8, so ext is
        // "PDF"; a trailing dot fails the last check.
        var ext =
            if (lastDot > 0 &&
                lastDot > url.length - 1 - fileExtLength &&
                lastDot < url.length - 1
            ) {
                url.substring(lastDot + 1).uppercase(Locale.US)
            } else {
                ""
            }

        val size = attachment.size
        // The size is appended only after a found extension, so with a size but no extension the
        // result is still an empty string.
        if (size != null && ext.isNotEmpty()) {
            val sizeStr = Formatter.formatShortFileSize(context, size)
            ext += ", $sizeStr"
        }

        return ext
    }
}
