/*
 * String resource ids for chat dialogs, errors and media pickers, used with getString. dialog_ok,
 * ok and okButton all point at R.string.ok, so they always show the same text.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class ChatStrings {
    /**
     * Points at the shared R.string.cancel rather than a chat string.
     */
    public static final int cancelButton = R.string.cancel;
    public static final int chatRemoved = R.string.chat_removed;
    public static final int chat_attachment_error = R.string.chat_attachment_error;
    public static final int chat_attachment_error_too_large = R.string.chat_attachment_error_too_large;
    public static final int chat_unavailable_message = R.string.chat_unavailable_message;
    public static final int chat_unavailable_title = R.string.chat_unavailable_title;
    public static final int chat_wrong_event = R.string.chat_wrong_event;
    public static final int chat_wrong_event_no_title = R.string.chat_wrong_event_no_title;
    public static final int clearButton = R.string.chat_clear;
    public static final int clearMessage = R.string.chat_clear_message;
    public static final int deleteButton = R.string.chat_delete;
    public static final int deleteMessage = R.string.chat_delete_message;
    public static final int dialog_ok = R.string.ok;
    public static final int fontFamily = R.string.chat_font_family;
    public static final int hiddenSwipeText = R.string.chat_hidden_swipe;
    public static final int ok = R.string.ok;
    public static final int okButton = R.string.ok;
    /**
     * The two picker labels use the media_picker strings, so editing those strings changes the
     * chat labels too.
     */
    public static final int pickFromGallery = R.string.media_picker_choose_from_gallery;
    public static final int takePhoto = R.string.media_picker_take_photo;
    public static final int undo = R.string.chat_undo;
}
