/*
 * Maps the web toolbar's default style name to the app's toolbar style theme attribute.
 */
package com.syrefen.web;

import ru.nashestvie.custom.R;

/**
 * The style attribute the web toolbar takes its defaults from, read from the app's R.
 */
public final class WebToolbarStyle {
    public static final int defaultStyle = R.attr.toolbarStyle;
}
