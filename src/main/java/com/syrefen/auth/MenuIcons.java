/*
 * Names menu and drawable ids of the sign-in screens. defaultContext and menuContext are menu ids
 * and the rest are drawables, so they cannot stand in for each other. defaultFlag and
 * ic_country_default read the same drawable.
 */
package com.syrefen.auth;

import ru.nashestvie.custom.R;

/**
 * The drawables and menus these names stand for, read from the app's R.
 */
public final class MenuIcons {
    public static final int defaultContext = R.menu.auth_default_context;
    public static final int menuContext = R.menu.auth_menu_context;
    public static final int defaultFlag = R.drawable.ic_country_default;
    public static final int ic_country_default = R.drawable.ic_country_default;
    public static final int editIcon = R.drawable.ic_edit;
    public static final int photoPlaceholder = R.drawable.ic_photo_placeholder;
    public static final int placeholder = R.drawable.ic_avatar_placeholder;
}
