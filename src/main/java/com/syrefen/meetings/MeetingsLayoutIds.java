/*
 * Exposes layout identifiers for the meetings code: three fixed literals, then one field per
 * R.layout entry under a shorter name.
 */
package com.syrefen.meetings;

import ru.nashestvie.custom.R;

public final class MeetingsLayoutIds {
    /**
     * These literal values are compile-time constants inlined into callers, so changing one here
     * means recompiling the code that depends on it.
     */
    public static final int meetingsListLayoutId = 2131558412;
    public static final int meetingsItemLayoutId = 2131558413;
    public static final int meetingsEmptyLayoutId = 2131558416;

    // Read from the app's R.
    public static final int actionScreen = R.layout.meetings_action_screen;
    /**
     * Like actionScreen above, each field here mirrors exactly one R.layout entry with no aliases,
     * so renaming or removing a layout resource stops the matching line from compiling.
     */
    public static final int meetingDetails = R.layout.meetings_meeting_details;
    public static final int errorList = R.layout.meetings_error_list;
    public static final int infoItem = R.layout.meetings_info_item;
    public static final int labelItem = R.layout.meetings_label_item;
    public static final int searchBar = R.layout.meetings_search_bar;
    public static final int attendeeHeader = R.layout.meetings_attendee_header;
    public static final int twoLineItem = R.layout.meetings_two_line_item;
    public static final int intervalScreen = R.layout.meetings_interval_screen;
    public static final int listScreen = R.layout.meetings_list_screen;
    public static final int wheelPicker = R.layout.meetings_wheel_picker;
    public static final int attendeeItem = R.layout.meetings_attendee_item;
    public static final int pickerPair = R.layout.meetings_picker_pair;
    public static final int meetingDatePicker = R.layout.meetings_meeting_date_picker;
    public static final int intervalEmptyItem = R.layout.meetings_interval_empty_item;
    public static final int intervalTimeItem = R.layout.meetings_interval_time_item;
    public static final int intervalHeaderItem = R.layout.meetings_interval_header_item;
    public static final int progress = R.layout.meetings_progress;
    public static final int footer = R.layout.meetings_footer;
    public static final int addLocation = R.layout.meetings_add_location;
    /**
     * This field keeps the resource's own snake_case name, unlike the other fields here.
     */
    public static final int item_meeting_hint = R.layout.meetings_item_meeting_hint;
}
