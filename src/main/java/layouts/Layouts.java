/*
 * Names the regular schedule report layout; the other regular schedule layouts are named in
 * res.Layouts.
 */
package layouts;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class Layouts {
    public static final int regularScheduleReport = R.layout.schedule_regular_schedule_report;
}
