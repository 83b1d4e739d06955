/*
 * Gives the string resource ids of the attendee and speaker screens names of their own, each
 * copied from the app's R. Several names share one entry: attendeesFavorites and
 * attendees_favorites both read attendees_favorites. The favorites and speakers titles and
 * descriptions read speakers_ entries. Callers pass these ids to getString or to setText(int), as
 * DeleteAdapterModule does with meetingsButtonText.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class AttendeeMeetingStrings {
    /**
     * CHAT_TAB and MEETING_TAB read the self chat and self meeting error strings; the chat tab's
     * title comes from attendee_tab_chat in AttendeeChatTab.
     */
    public static final int CHAT_TAB = R.string.attendee_self_chat_error;
    public static final int MEETING_TAB = R.string.attendee_self_meeting_error;
    public static final int DATE_PATTERN_RES = R.string.attendee_date_pattern;
    /**
     * TIME_FORMAT_RES reads the 12-hour entry and TIME_UNITS_RES the 24-hour one;
     * meetingTimeFormat and meetingTimeFormatAlternative below split the same way.
     */
    public static final int TIME_FORMAT_RES = R.string.attendee_time_format_12h;
    public static final int TIME_UNITS_RES = R.string.attendee_time_format_24h;
    public static final int addTitle = R.string.attendee_option_add;
    public static final int attendees = R.string.attendees_title;
    public static final int attendeesFavorites = R.string.attendees_favorites;
    public static final int attendees_empty_description = R.string.attendees_empty_description;
    public static final int attendees_empty_title = R.string.attendees_empty_title;
    public static final int attendees_favorites = R.string.attendees_favorites;
    public static final int attendees_favorites_empty_description = R.string.attendees_favorites_empty_description;
    public static final int attendees_favorites_empty_title = R.string.attendees_favorites_empty_title;
    public static final int blockTitle = R.string.attendee_option_block;
    public static final int cancelMeeting = R.string.attendee_cancel_meeting;
    public static final int chatMessage = R.string.attendee_chat_message;
    public static final int favoritesDescription = R.string.speakers_favorites_description;
    public static final int favoritesTitle = R.string.speakers_favorites_title;
    /**
     * Read from a string entry, so callers get its value as text through getString, not as a font
     * resource.
     */
    public static final int meetingChangedFontFamily = R.string.attendee_meeting_changed_font;
    public static final int meetingDateFormat = R.string.attendee_meeting_date_format;
    public static final int meetingDateTimeFormat = R.string.attendee_meeting_date_time_format;
    public static final int meetingTimeFormat = R.string.attendee_meeting_time_format_12h;
    public static final int meetingTimeFormatAlternative = R.string.attendee_meeting_time_format_24h;
    public static final int meetingsButtonText = R.string.attendee_meetings_button;
    public static final int searchNoResults = R.string.attendees_search_no_results;
    public static final int searchPlaceholder = R.string.attendees_search_placeholder;
    public static final int speakersDescription = R.string.speakers_description;
    public static final int speakersTitle = R.string.speakers_title;
}
