/*
 * Layout resource ids for inflating the chat screens, list rows, message rows, headers and
 * placeholders, with one constant per layout. LayoutIds.placeholder is a layout while
 * ChatResources.placeholder is a drawable, so the holding class, not the name, tells the resource
 * type.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class LayoutIds {
    public static final int chatAttachment = R.layout.chats_chat_attachment;
    public static final int listItem = R.layout.chats_list_item;
    public static final int simpleListItem = R.layout.chats_simple_list_item;
    public static final int inputBar = R.layout.chats_input_bar;
    public static final int buttonBar = R.layout.chats_button_bar;
    public static final int contactItem = R.layout.chats_contact_item;
    public static final int listScreen = R.layout.chats_list_screen;
    public static final int chatScreen = R.layout.chats_chat_screen;
    public static final int eventItem = R.layout.chats_event_item;
    public static final int chatMessages = R.layout.chats_chat_messages;
    public static final int itemDetail = R.layout.chats_item_detail;
    public static final int chatMessage = R.layout.chats_chat_message;
    public static final int dateHeader = R.layout.chats_date_header;
    public static final int placeholder = R.layout.chats_placeholder;
}
