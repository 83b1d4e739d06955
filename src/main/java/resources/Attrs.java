/*
 * Names the default loading view style attribute, keeping its snake-case R name in camel case.
 */
package resources;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class Attrs {
    public static final int defaultLoadingViewStyle = R.attr.default_loading_view_style;
}
