/*
 * Maps names used by the meetings screens to colour resource ids of the app's R. The constants are
 * ints, so a caller still turns them into a colour through a Context's resources.
 */
package com.syrefen.meetings;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class MeetingsColors {
    public static final int textPrimary = R.color.meetings_text_primary;
    public static final int textSecondary = R.color.meetings_text_secondary;
    /**
     * The interval hint has one tint for the full case and one for the empty case, the same split
     * as the two interval hint strings.
     */
    public static final int intervalHintFullTint = R.color.interval_hint_full_tint;
    public static final int intervalHintEmptyTint = R.color.interval_hint_empty_tint;
    public static final int intervalDayEmptyBackground = R.color.interval_day_empty_background;
    public static final int intervalDayBackground = R.color.interval_day_background;
    /**
     * The four meeting status colours are set apart by their snake_case names from the camelCase
     * colours around them.
     */
    public static final int meeting_status_pending = R.color.meeting_status_pending;
    public static final int meeting_status_confirmed = R.color.meeting_status_confirmed;
    public static final int meeting_status_canceled = R.color.meeting_status_canceled;
    public static final int meeting_status_neutral = R.color.meeting_status_neutral;
    public static final int actionHighlight = R.color.action_highlight;
}
