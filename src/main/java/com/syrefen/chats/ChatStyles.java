/*
 * Style resource ids for the theme overlays of message details, bottom sheets, messages and popup
 * menus; each value is a style id, not a resolved style.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The styles and themes these names stand for, read from the app's R.
 */
public final class ChatStyles {
    public static final int MESSAGE_DETAILS = R.style.ThemeOverlay_Syrefen_MessageDetails;
    public static final int bottomSheetTheme = R.style.ThemeOverlay_Syrefen_BottomSheet;
    public static final int messageStyle = R.style.ThemeOverlay_Syrefen_Message;
    public static final int popupMenu = R.style.ThemeOverlay_Syrefen_PopupMenu;
}
