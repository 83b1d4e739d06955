/*
 * Names the layout resource ids of the attendee screens, each copied from the app's R, so callers
 * inflate by these names. The list, search, refreshable list and loading layouts sit beside row
 * layouts of one, two or more icons and texts. Several of these rows line up with the numbered ids
 * in ViewIds.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class LayoutIds {
    public static final int attendeeDetails = R.layout.attendees_attendee_details;
    public static final int avatarRow = R.layout.attendees_avatar_row;
    public static final int tabbedScreen = R.layout.attendees_tabbed_screen;
    public static final int scrollList = R.layout.attendees_scroll_list;
    public static final int listLoading = R.layout.attendees_list_loading;
    public static final int multiIconRow = R.layout.attendees_multi_icon_row;
    public static final int attendeeListOptions = R.layout.attendees_attendee_list_options;
    public static final int buttonText = R.layout.attendees_button_text;
    public static final int searchList = R.layout.attendees_search_list;
    public static final int twoLineItem = R.layout.attendees_two_line_item;
    public static final int singleIconRow = R.layout.attendees_single_icon_row;
    public static final int attendeeCounters = R.layout.attendees_attendee_counters;
    public static final int iconPairRow = R.layout.attendees_icon_pair_row;
    public static final int detailRow = R.layout.attendees_detail_row;
    public static final int textRow = R.layout.attendees_text_row;
    public static final int attendeeRow = R.layout.attendees_attendee_row;
    /**
     * Refreshable list layout; ViewIds.refreshLayout and listView name ids that fit such a screen.
     */
    public static final int refreshableList = R.layout.attendees_refreshable_list;
    public static final int iconTextItem = R.layout.attendees_icon_text_item;
}
