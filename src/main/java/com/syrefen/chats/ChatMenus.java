/*
 * Holds one menu resource id, used for inflating with a MenuInflater.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The menus these names stand for, read from the app's R.
 */
public final class ChatMenus {
    public static final int menu = R.menu.chat_message_error;
}
