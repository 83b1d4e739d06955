/*
 * Names navigation icon drawables and a paste menu; defaultContext here is a drawable, unlike the
 * menu id of the same name in MenuIcons.
 */
package com.syrefen.auth;

import ru.nashestvie.custom.R;

/**
 * The drawables and menus these names stand for, read from the app's R.
 */
public final class NavigationIcons {
    public static final int defaultContext = R.drawable.ic_back;
    public static final int initialMode = R.drawable.ic_close;
    public static final int pasteMenu = R.menu.auth_paste;
}
