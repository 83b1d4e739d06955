/*
 * Names two drawables with fields that keep their snake-case R names exactly.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class DrawableIds {
    public static final int placeholder_speaker = R.drawable.placeholder_speaker;
    public static final int header_description_icon = R.drawable.header_description_icon;
}
