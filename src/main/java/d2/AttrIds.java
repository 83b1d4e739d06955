/*
 * Maps the day item background name to the schedule's theme attribute id.
 */
package d2;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class AttrIds {
    public static final int day_item_background = R.attr.scheduleDayItemBackground;
}
