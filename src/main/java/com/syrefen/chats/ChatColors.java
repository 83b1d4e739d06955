/*
 * Constant copies of color resource ids. Each value is an R id, not a color, so it has to be
 * resolved through Resources or ContextCompat before use.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class ChatColors {
    public static final int accent = R.color.chat_accent;
    public static final int muted = R.color.chat_muted;
    public static final int hiddenBackground = R.color.chat_hidden_background;
    public static final int hiddenText = R.color.chat_hidden_text;
    public static final int inactive = R.color.chat_inactive;
    public static final int mention = R.color.chat_mention;
}
