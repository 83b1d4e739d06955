/*
 * Gives ids camel-case field names; each field holds the int of the R id on its right, whose name
 * always ends in _id.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The view ids these names stand for, read from the app's R.
 */
public final class AttendeeIds {
    /**
     * When an id is renamed in the layouts, only the right-hand R name here changes, and code
     * using the field name stays as it is.
     */
    public static final int actionTitleId = R.id.action_title_id;
    public static final int actionRowId = R.id.action_row_id;
    public static final int progressId = R.id.progress_id;
    public static final int actionButtonId = R.id.action_button_id;
    public static final int textId = R.id.text_id;
    public static final int loadingImageId = R.id.loading_image_id;
    public static final int loadingProgressId = R.id.loading_progress_id;
    public static final int backId = R.id.back_id;
    public static final int clearId = R.id.clear_id;
    public static final int dividerId = R.id.divider_id;
    public static final int searchId = R.id.search_id;
    public static final int badgeId = R.id.badge_id;
    public static final int photoId = R.id.photo_id;
    public static final int logoId = R.id.logo_id;
    public static final int selectBoxId = R.id.select_box_id;
    public static final int infoId = R.id.info_id;
    public static final int progressImageId = R.id.progress_image_id;
    public static final int guidelineId = R.id.guideline_id;
    /**
     * imageId is R.id.image_id, a different id from resources.Ids.image, which is R.id.image;
     * textId and Ids.text differ the same way.
     */
    public static final int imageId = R.id.image_id;
    public static final int errorActionId = R.id.error_action_id;
    public static final int titleId = R.id.title_id;
}
