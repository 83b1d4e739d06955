/*
 * Drawable and dimension resource ids for chat items and pickers. Several names point at the same
 * resource: avatarPlaceholder and placeholderIcon share ic_avatar_placeholder, and placeholder and
 * placeholderImage share ico_placeholder_image. Changing one of these R references therefore
 * leaves the other name on the old resource.
 */
package com.syrefen.chats;

import ru.nashestvie.custom.R;

/**
 * The dimensions and drawables these names stand for, read from the app's R.
 */
public final class ChatResources {
    public static final int ICON_ACTIVE = R.drawable.ico_cancel_download;
    public static final int ICON_DOWNLOAD = R.drawable.ico_download;
    public static final int ICON_RETRY = R.drawable.ico_retry_upload;
    /**
     * A dimension id among drawable ids; it is read with getDimensionPixelSize, not getDrawable.
     */
    public static final int ICON_SIZE_SMALL = R.dimen.chat_icon_size_small;
    public static final int avatarPlaceholder = R.drawable.ic_avatar_placeholder;
    public static final int cameraIcon = R.drawable.ic_camera;
    public static final int chat_notification = R.drawable.ic_notification;
    public static final int fileIcon = R.drawable.ic_chat_file;
    public static final int fileIconBackground = R.drawable.chat_file_icon_background;
    public static final int galleryIcon = R.drawable.ic_gallery;
    public static final int notificationsOffIcon = R.drawable.ic_notifications_off;
    public static final int placeholder = R.drawable.ico_placeholder_image;
    public static final int placeholderIcon = R.drawable.ic_avatar_placeholder;
    public static final int placeholderImage = R.drawable.ico_placeholder_image;
}
