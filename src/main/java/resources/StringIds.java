/*
 * Names string resources with a mix of upper snake, lower snake and camel-case fields; each holds
 * the int of the R entry on its right.
 */
package resources;

import ru.nashestvie.custom.R;

/**
 * The view ids and strings these names stand for, read from the app's R.
 */
public final class StringIds {
    public static final int POLL_NO_OPTIONS_ERROR = R.string.poll_no_options_error;
    /**
     * ok points at the same R.string.ok as res.StringIds.ok.
     */
    public static final int ok = R.string.ok;
    public static final int chat_wrong_event_no_title = R.string.chat_wrong_event_no_title;
    public static final int dayFormat = R.string.day_format;
    public static final int fontFamily = R.string.schedule_font_family;
    public static final int questionPremoderation = R.id.question_premoderation;
    public static final int searchNoResults = R.string.search_no_results;
    public static final int searchHint = R.string.search_hint;
    /**
     * dayFormat and monthFormat read day_format and month_format, which are different strings from
     * the day_pattern and month_pattern named in res.StringIds.
     */
    public static final int monthFormat = R.string.month_format;
    public static final int schedule_all_locations = R.string.schedule_all_locations;
    public static final int question_wrong_event = R.string.question_wrong_event;
    /**
     * question_pushes_alert comes with a positive and a disable label, not a negative one as the
     * res.StringIds question prompts have.
     */
    public static final int question_pushes_alert = R.string.question_pushes_alert;
    public static final int question_pushes_alert_positive = R.string.question_pushes_alert_positive;
    public static final int question_pushes_alert_disable = R.string.question_pushes_alert_disable;
    public static final int suggestionTitle = R.string.suggestion_title;
    public static final int suggestionMessage = R.string.suggestion_message;
    public static final int addToCalendarButton = R.string.add_to_calendar_button;
    public static final int notNowButton = R.string.not_now_button;
    public static final int dismissButton = R.string.dismiss_button;
    public static final int noCalendarMessage = R.string.no_calendar_message;
}
