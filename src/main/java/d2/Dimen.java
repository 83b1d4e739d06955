/*
 * Maps two dimension names to resource ids, for the schedule item's start offset and the spacing
 * of locations.
 */
package d2;

import ru.nashestvie.custom.R;

/**
 * The dimensions these names stand for, read from the app's R.
 */
public final class Dimen {
    public static final int schedule_item_offset_start = R.dimen.schedule_item_offset_start;
    public static final int locationsSpacing = R.dimen.locations_spacing;
}
