/*
 * Holds one drawable resource id, which has to be resolved through Resources before drawing.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class ChatDrawables {
    public static final int avatarPlaceholder = R.drawable.ic_avatar_placeholder;
}
