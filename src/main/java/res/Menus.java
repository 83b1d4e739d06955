/*
 * Names the single menu resource, under the same name as in R.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The menus these names stand for, read from the app's R.
 */
public final class Menus {
    public static final int schedule = R.menu.schedule;
}
