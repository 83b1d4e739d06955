/*
 * Names the theme overlay that DeleteAdapterModule wraps around its button's context, so the
 * button takes this style without a layout.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The styles and themes these names stand for, read from the app's R.
 */
public final class Styles {
    public static final int meetingButtonTheme = R.style.ThemeOverlay_Syrefen_MeetingButton;
}
