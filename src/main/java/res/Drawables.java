/*
 * Names four drawables in camel case; the icon fields drop the ic_ prefix of their R names, and
 * loadingIcon adds Icon in its place.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class Drawables {
    public static final int anonymousPhoto = R.drawable.ic_anonymous_photo;
    public static final int photoPlaceholder = R.drawable.ic_photo_placeholder;
    public static final int cardBackground = R.drawable.card_background;
    public static final int loadingIcon = R.drawable.ic_loading;
}
