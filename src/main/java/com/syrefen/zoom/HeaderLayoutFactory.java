/*
 * Holds only the id of the OK string; it builds no layout.
 */
package com.syrefen.zoom;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class HeaderLayoutFactory {
    public static final int okTextId = R.string.ok;
}
