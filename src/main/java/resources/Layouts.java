/*
 * Names schedule and session layouts in snake case, dropping the schedule_ or session_ prefix:
 * session_icon_button becomes icon_button, yet schedule_filter stays schedule_filter. It is a
 * different class from res.Layouts and layouts.Layouts, though all three share the name.
 */
package resources;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class Layouts {
    public static final int action_button_panel = R.layout.schedule_action_button_panel;
    public static final int day_of_week_item = R.layout.schedule_day_of_week_item;
    public static final int icon_button = R.layout.session_icon_button;
    public static final int schedule_filter = R.layout.schedule_filter;
    public static final int search_list = R.layout.schedule_search_list;
    public static final int simple_list = R.layout.session_simple_list;
    public static final int tabs_header = R.layout.schedule_tabs_header;
    public static final int title_subtitle = R.layout.schedule_title_subtitle;
}
