/*
 * Copies the privacy screens' view ids from the app's R into public constants. Each name is the
 * camel-case form of its R name, so checkBoxId stands for check_box_id.
 */
package com.syrefen.privacy;

import ru.nashestvie.custom.R;

/**
 * The view ids these names stand for, read from the app's R.
 */
public final class PrivacyIds {
    public static final int checkBoxId = R.id.check_box_id;
    public static final int dividerId = R.id.divider_id;
    public static final int frameId = R.id.frame_id;
    public static final int nextButtonId = R.id.next_button_id;
    public static final int pageIndicatorId = R.id.page_indicator_id;
    public static final int captionId = R.id.caption_id;
    public static final int titleId = R.id.title_id;
    public static final int textId = R.id.text_id;
    public static final int guidelineId = R.id.guideline_id;
    public static final int iconId = R.id.icon_id;
}
