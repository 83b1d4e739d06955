/*
 * Maps the schedule list's layout animation name to its resource id.
 */
package d2;

import ru.nashestvie.custom.R;

/**
 * The animations these names stand for, read from the app's R.
 */
public final class AnimIds {
    public static final int schedule_layout_animation = R.anim.schedule_layout_animation;
}
