/*
 * Exposes drawable identifiers for the meetings code: one fixed literal, with the rest copied from
 * the app's R.drawable class and several of those held under two or three names.
 */
package com.syrefen.meetings;

import ru.nashestvie.custom.R;

public final class MeetingsDrawableIds {
    public static final int meetingsIconId = 2131165302;

    // Read from the app's R.
    public static final int avatarPlaceholder = R.drawable.ic_avatar_placeholder;
    /**
     * This field is an alias: it holds the same R.drawable value as avatarPlaceholder.
     */
    public static final int ic_avatar_placeholder = R.drawable.ic_avatar_placeholder;
    public static final int errorIcon = R.drawable.ic_error;
    public static final int ic_error = R.drawable.ic_error;
    /**
     * errorIcon, ic_error and genericErrorIcon all resolve to R.drawable.ic_error.
     */
    public static final int genericErrorIcon = R.drawable.ic_error;
    public static final int networkErrorIcon = R.drawable.ic_network_error;
    /**
     * Holds the same value as networkErrorIcon under a different name.
     */
    public static final int ic_no_connection = R.drawable.ic_network_error;
    public static final int dateIcon = R.drawable.ic_meeting_date;
    public static final int timeIcon = R.drawable.ic_meeting_time;
    public static final int unavailable = R.drawable.unavailable;
    public static final int scheduled = R.drawable.scheduled;
    public static final int ic_meeting_need_confirmation = R.drawable.ic_meeting_need_confirmation;
    public static final int ic_meeting_wait_confirmation = R.drawable.ic_meeting_wait_confirmation;
    public static final int ic_meeting_confirmed = R.drawable.ic_meeting_confirmed;
    public static final int ic_meeting_canceled = R.drawable.ic_meeting_canceled;
    /**
     * These two hold the same values as dateIcon and timeIcon respectively.
     */
    public static final int ic_meeting_date = R.drawable.ic_meeting_date;
    public static final int ic_meeting_time = R.drawable.ic_meeting_time;
}
