/*
 * Theme attribute ids, resolved against the current theme, for example with
 * Theme.resolveAttribute.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class ChatStyleableIds {
    public static final int activatedColor = R.attr.chatActivatedColor;
    public static final int itemBackground = R.attr.chatItemBackground;
}
