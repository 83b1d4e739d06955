/*
 * Names string resources, keeping most R names as they are and camel-casing the pattern and format
 * names. Every field is a resource id, so the text comes from getString.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class StringIds {
    /**
     * ok is the same id as resources.StringIds.ok; both fields point at R.string.ok.
     */
    public static final int ok = R.string.ok;
    /**
     * Each question confirm and delete prompt has three strings: a message, a positive label and a
     * negative label.
     */
    public static final int question_confirm_message = R.string.question_confirm_message;
    public static final int question_confirm_positive = R.string.question_confirm_positive;
    public static final int question_confirm_negative = R.string.question_confirm_negative;
    public static final int question_delete_message = R.string.question_delete_message;
    public static final int question_delete_positive = R.string.question_delete_positive;
    public static final int question_delete_negative = R.string.question_delete_negative;
    public static final int question_hint_anonymous = R.string.question_hint_anonymous;
    public static final int question_hint = R.string.question_hint;
    public static final int question_anonymous_disabled = R.string.question_anonymous_disabled;
    public static final int question_anonymous_enabled = R.string.question_anonymous_enabled;
    public static final int poll_status_finished = R.string.poll_status_finished;
    public static final int poll_status_pending = R.string.poll_status_pending;
    public static final int session_tab_polls = R.string.session_tab_polls;
    public static final int no_sessions_on_date = R.string.no_sessions_on_date;
    /**
     * monthPattern, weekdayPattern and dayPattern are different resources from
     * resources.StringIds.monthFormat and dayFormat, which point at month_format and day_format.
     */
    public static final int monthPattern = R.string.month_pattern;
    public static final int weekdayPattern = R.string.weekday_pattern;
    public static final int dayPattern = R.string.day_pattern;
    /**
     * timeformat_12h and timeformat_24h are two separate strings, one per clock style.
     */
    public static final int timeformat_12h = R.string.timeformat_12h;
    public static final int timeformat_24h = R.string.timeformat_24h;
    public static final int rangeformat_time = R.string.rangeformat_time;
    public static final int timeFormatPrimary = R.string.time_format_primary;
    public static final int timeFormatSecondary = R.string.time_format_secondary;
    /**
     * headerFont is the id of a string, not of a font resource.
     */
    public static final int headerFont = R.string.header_font;
    public static final int skip = R.string.skip;
    public static final int confirm_selected = R.string.confirm_selected;
    public static final int select_all = R.string.select_all;
    public static final int confirm_none = R.string.confirm_none;
    public static final int schedule_filters_header_description = R.string.schedule_filters_header_description;
}
