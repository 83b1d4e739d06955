/*
 * Names view ids with fields that copy their R names exactly, so a search for an id finds both
 * this field and its R entry.
 */
package resources;

import ru.nashestvie.custom.R;

/**
 * The view ids these names stand for, read from the app's R.
 */
public final class Ids {
    public static final int empty_view = R.id.empty_view;
    public static final int action_title = R.id.action_title;
    public static final int action_button = R.id.action_button;
    /**
     * logo_image is a different id from res.AttendeeIds.logoId, which points at logo_id.
     */
    public static final int logo_image = R.id.logo_image;
    public static final int tab_layout = R.id.tab_layout;
    /**
     * text is R.id.text, a different id from res.AttendeeIds.textId, which is R.id.text_id.
     */
    public static final int text = R.id.text;
    public static final int back_button = R.id.back_button;
    public static final int menu_button = R.id.menu_button;
    /**
     * loading_indicator, progress_layout and progress_indicator are three separate ids, so a
     * lookup with one never finds a view carrying another.
     */
    public static final int loading_indicator = R.id.loading_indicator;
    public static final int progress_layout = R.id.progress_layout;
    public static final int image = R.id.image;
    public static final int header_title = R.id.header_title;
    public static final int placeholder_view = R.id.placeholder_view;
    public static final int search_input = R.id.search_input;
    public static final int results_list = R.id.results_list;
    public static final int sessions_list = R.id.sessions_list;
    public static final int filter_view = R.id.filter_view;
    public static final int speakers_list = R.id.speakers_list;
    public static final int progress_indicator = R.id.progress_indicator;
    public static final int tags_list = R.id.tags_list;
    public static final int footer_view = R.id.footer_view;
    public static final int left_icon = R.id.left_icon;
    public static final int right_icon = R.id.right_icon;
    public static final int list = R.id.list;
    public static final int title_text = R.id.title_text;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int close_button = R.id.close_button;
}
