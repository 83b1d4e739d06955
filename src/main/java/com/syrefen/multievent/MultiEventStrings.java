/*
 * Two constants hold fixed literals, and six take their values from the imported R string class;
 * because of those six, this class depends on that class being present.
 */
package com.syrefen.multievent;

import ru.nashestvie.custom.R;

public final class MultiEventStrings {

    public static final int eventsTitle = 2131886613;

    public static final int eventsSubtitle = 2131886614;

    // Read from the app's R.
    public static final int cancel = R.string.cancel;
    public static final int ok = R.string.ok;
    public static final int confirm = R.string.events_confirm;
    public static final int dialogMessage = R.string.events_dialog_message;
    public static final int dialogTitle = R.string.events_dialog_title;
    public static final int fontFamily = R.string.events_font_family;
}
