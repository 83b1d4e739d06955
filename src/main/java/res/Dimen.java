/*
 * Names dimension resources; headerHeight comes from the schedule_-prefixed R name, and the month
 * fields keep their snake-case R names.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The dimensions these names stand for, read from the app's R.
 */
public final class Dimen {
    /**
     * These are resource ids, not sizes; a size comes from Resources.getDimensionPixelSize or a
     * similar call.
     */
    public static final int headerHeight = R.dimen.schedule_header_height;
    public static final int month_header_height = R.dimen.month_header_height;
    public static final int month_view_margin_top = R.dimen.month_view_margin_top;
    public static final int month_view_height = R.dimen.month_view_height;
    public static final int sectionSpacing = R.dimen.section_spacing;
    public static final int headerBottomPadding = R.dimen.header_bottom_padding;
    public static final int headerTitleWidth = R.dimen.header_title_width;
    public static final int headerWidth = R.dimen.header_width;
    public static final int scheduleFilterMinHeight = R.dimen.schedule_filter_min_height;
}
