/*
 * Maps names used by the meetings screens to string resource ids of the app's R. The values are
 * ids, not text: a caller passes them to Context.getString, or to a view, to get the text in the
 * current locale. A field's name and its resource's name do not always match, so check the
 * right-hand side before reusing a field elsewhere. Several groups below point at separate
 * resources for what looks like the same use. Editing one resource leaves the others unchanged.
 */
package com.syrefen.meetings;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class MeetingsStrings {
    /**
     * The font family is stored as a string resource and read as text, not as a font resource.
     */
    public static final int fontFamily = R.string.meetings_font_family;
    /**
     * Plain dialog and button words, shared with screens outside the meetings module by their
     * plain resource names.
     */
    public static final int cancel = R.string.cancel;
    public static final int ok = R.string.ok;
    public static final int retry = R.string.retry;
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
    public static final int dismiss = R.string.meetings_dismiss;
    public static final int change = R.string.meetings_change;
    public static final int reply = R.string.meetings_reply;
    /**
     * Two hints for the interval list, one for the full case and one for the empty case, matching
     * the two interval tints among the colours.
     */
    public static final int intervalsHintFull = R.string.intervals_hint_full;
    public static final int intervalsHintEmpty = R.string.intervals_hint_empty;
    /**
     * One time pattern for the 24-hour clock and one for the 12-hour clock; the caller picks one.
     */
    public static final int timeFormat24h = R.string.time_format24h;
    public static final int timeFormat12h = R.string.time_format12h;
    public static final int intervalTimeRange = R.string.interval_time_range;
    /**
     * The interval header has a separate text for when there are no intervals.
     */
    public static final int intervalsHeaderEmpty = R.string.intervals_header_empty;
    public static final int intervalsHeader = R.string.intervals_header;
    // The date screen's button while the unavailable dates show (it hides them), and while they are hidden.
    public static final int showUnavailableDates = R.string.hide_unavailable_dates;
    public static final int hideUnavailableDates = R.string.show_unavailable_dates;
    /**
     * Four slot hints: unavailable or already scheduled, each one because of the user or because
     * of the attendee.
     */
    public static final int hintUnavailableByUser = R.string.hint_unavailable_by_user;
    public static final int hintUnavailableByAttendee = R.string.hint_unavailable_by_attendee;
    public static final int hintScheduledByUser = R.string.hint_scheduled_by_user;
    public static final int hintScheduledByAttendee = R.string.hint_scheduled_by_attendee;
    public static final int genericErrorTitle = R.string.generic_error_title;
    public static final int dayPattern = R.string.day_pattern;
    public static final int timeStyle = R.string.time_style;
    public static final int timeOptions = R.string.time_options;
    /**
     * A confirmation dialog's title, message and its two button labels.
     */
    public static final int confirmTitle = R.string.confirm_title;
    public static final int confirmMessage = R.string.confirm_message;
    public static final int confirmPositive = R.string.confirm_positive;
    public static final int confirmNegative = R.string.confirm_negative;
    /**
     * An error title, then an alert's message and its two button labels.
     */
    public static final int errorTitle = R.string.error_title;
    public static final int alertMessage = R.string.alert_message;
    public static final int alertConfirm = R.string.alert_confirm;
    public static final int alertCancel = R.string.alert_cancel;
    /**
     * Texts of the discard and save prompts and their answers.
     */
    public static final int discardMessage = R.string.discard_message;
    public static final int dialogYes = R.string.dialog_yes;
    public static final int discardNegative = R.string.discard_negative;
    public static final int saveMessage = R.string.save_message;
    public static final int saveCancel = R.string.save_cancel;
    public static final int networkErrorOk = R.string.network_error_ok;
    public static final int noMeetingsTitle = R.string.no_meetings_title;
    public static final int noMeetingsMessage = R.string.no_meetings_message;
    public static final int openCalendar = R.string.open_calendar;
    public static final int loadErrorMessage = R.string.load_error_message;
    /**
     * These day and time formats each point at their own resource, apart from the similar patterns
     * above, so a change to one leaves the others as they are.
     */
    public static final int meetings_day_format = R.string.meetings_day_format;
    public static final int meetings_time_format_24h = R.string.meetings_time_format_24h;
    public static final int meetings_time_format_12h = R.string.meetings_time_format_12h;
    public static final int meetings_title = R.string.meetings_title;
    public static final int meetingIntervalDayFormat = R.string.meeting_interval_day_format;
    public static final int shortTimeFormat = R.string.short_time_format;
    public static final int mediumTimeFormat = R.string.medium_time_format;
    public static final int openChat = R.string.open_chat;
    /**
     * Another set of day and time formats; the day-and-time one comes further down.
     */
    public static final int dateformat_day = R.string.dateformat_day;
    public static final int dateformat_time_12 = R.string.dateformat_time_12;
    public static final int dateformat_time_24 = R.string.dateformat_time_24;
    /**
     * Labels for sending a request and accepting, and an error title for meetings.
     */
    public static final int meetings_send_request = R.string.meetings_send_request;
    public static final int meetings_accept = R.string.meetings_accept;
    public static final int meetings_error_title = R.string.meetings_error_title;
    public static final int dateformat_day_time = R.string.dateformat_day_time;
    /**
     * The text asking to confirm a cancellation, and the confirm button's label.
     */
    public static final int meetings_cancel_confirmation = R.string.meetings_cancel_confirmation;
    public static final int meetings_confirm = R.string.meetings_confirm;
}
