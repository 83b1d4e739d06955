/*
 * Names the layouts whose R names begin with attendee_; each field drops that prefix and turns the
 * rest into camel case, as attendee_error_view becomes errorView.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class AttendeeLayouts {
    public static final int actionRow = R.layout.attendee_action_row;
    public static final int loadingView = R.layout.attendee_loading_view;
    public static final int searchBar = R.layout.attendee_search_bar;
    /**
     * attendeeItem keeps the word once more because its R name repeats it: attendee_attendee_item.
     */
    public static final int attendeeItem = R.layout.attendee_attendee_item;
    public static final int progressItem = R.layout.attendee_progress_item;
    public static final int errorView = R.layout.attendee_error_view;
    public static final int placeholderView = R.layout.attendee_placeholder_view;
    public static final int layoutRoot = R.layout.attendee_layout_root;
}
