/*
 * Holds an integer resource id, whose value comes from Resources.getInteger.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The integers these names stand for, read from the app's R.
 */
public final class ChatMenuIds {
    public static final int HIDE_DELAY = R.integer.chat_app_bar_hide_delay;
}
