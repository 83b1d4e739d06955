/*
 * Gives colour resource ids field names, some camel-cased and some keeping the R name as it is.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class ColorIds {
    public static final int headerBackgroundDark = R.color.header_background_dark;
    public static final int headerBackgroundLight = R.color.header_background_light;
    public static final int refresh_indicator = R.color.refresh_indicator;
    public static final int poll_status_finished = R.color.poll_status_finished;
    public static final int poll_status_pending = R.color.poll_status_pending;
    /**
     * The favourite colours come as light and dark unchecked variants and a single checked colour.
     */
    public static final int favorite_unchecked_light = R.color.favorite_unchecked_light;
    public static final int favorite_unchecked_dark = R.color.favorite_unchecked_dark;
    public static final int favorite_checked = R.color.favorite_checked;
}
