/*
 * Copies the primary and secondary event button theme overlay style ids from the app's R into
 * public constants.
 */
package com.syrefen.multievent;

import ru.nashestvie.custom.R;

/**
 * Theme overlays of the event screen's buttons, read from the app's R.
 */
public final class ButtonStyle {

    public static final int PRIMARY = R.style.ThemeOverlay_Syrefen_EventButton_Primary;

    public static final int SECONDARY = R.style.ThemeOverlay_Syrefen_EventButton_Secondary;
}
