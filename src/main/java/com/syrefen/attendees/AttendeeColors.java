/*
 * Gives the attendee screens' placeholder background colour resource id under two names, camel and
 * snake case, which both read one R entry.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class AttendeeColors {
    public static final int placeholderBackground = R.color.attendee_placeholder_background;
    public static final int placeholder_background = R.color.attendee_placeholder_background;
}
