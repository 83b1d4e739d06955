/*
 * Maps short names to the app's colour resource ids for the dynamic theme's dark and light
 * backgrounds, its inactive tint and its unselected text.
 */
package com.syrefen.ui.dynamic;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class ColorResources {
    public static final int darkBackground = R.color.dynamic_dark_background;
    public static final int lightBackground = R.color.dynamic_light_background;
    public static final int inactive = R.color.dynamic_inactive;
    public static final int unselectedText = R.color.dynamic_unselected_text;
}
