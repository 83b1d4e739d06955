/*
 * Holds one dimension resource id; Resources turns it into pixels.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The dimensions these names stand for, read from the app's R.
 */
public final class ChatDimensionIds {
    public static final int TOP = R.dimen.chat_list_top_spacing;
}
