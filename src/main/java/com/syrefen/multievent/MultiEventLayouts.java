/*
 * Two constants hold fixed literals, and two take their values from the imported R layout class,
 * so those two follow that class.
 */
package com.syrefen.multievent;

import ru.nashestvie.custom.R;

public final class MultiEventLayouts {

    public static final int eventListLayout = 2131558410;

    public static final int eventDetailLayout = 2131558411;

    // Read from the app's R.
    public static final int eventItem = R.layout.event_item;

    public static final int placeholder = R.layout.events_placeholder;
}
