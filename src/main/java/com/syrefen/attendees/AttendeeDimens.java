/*
 * Names the two attendee spacing dimension resource ids; both are ids, so callers still resolve
 * them to pixels through Resources.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The dimensions these names stand for, read from the app's R.
 */
public final class AttendeeDimens {
    public static final int GROUP_SPACING = R.dimen.attendee_group_spacing;
    public static final int SESSIONS_SPACING = R.dimen.attendee_sessions_spacing;
}
