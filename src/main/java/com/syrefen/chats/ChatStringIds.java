/*
 * Mixes a menu id, chats, with string ids, so each one has to be used with its matching resource
 * type.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The strings and menus these names stand for, read from the app's R.
 */
public final class ChatStringIds {
    public static final int chats = R.menu.chats;
    public static final int downloading = R.string.chat_downloading;
    public static final int paused = R.string.chat_paused;
}
