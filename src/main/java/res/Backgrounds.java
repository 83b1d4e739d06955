/*
 * Names the report background drawable, camel-casing its R name.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The background drawables these names stand for, read from the app's R.
 */
public final class Backgrounds {
    public static final int reportBackground = R.drawable.report_background;
}
