/*
 * Maps four numbered names to the web toolbar's button drawable ids, so callers pick an icon by
 * its number.
 */
package com.syrefen.web;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class ToolbarIcons {
    public static final int buttonImage0 = R.drawable.ic_web_button_0;
    public static final int buttonImage1 = R.drawable.ic_web_button_1;
    public static final int buttonImage2 = R.drawable.ic_web_button_2;
    public static final int buttonImage3 = R.drawable.ic_web_button_3;
}
