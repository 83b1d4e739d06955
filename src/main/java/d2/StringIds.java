/*
 * Maps short names to the string ids for the schedule title and for formatting day numbers and
 * days of the week, the latter in a short form too.
 */
package d2;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class StringIds {
    public static final int schedule = R.string.schedule_title;
    public static final int day_number_format = R.string.day_number_format;
    public static final int day_of_week_format = R.string.day_of_week_format;
    public static final int day_of_week_short_format = R.string.day_of_week_short_format;
}
