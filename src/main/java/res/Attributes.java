/*
 * Exposes the colorAccent attribute id, not a colour, as accent.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class Attributes {
    public static final int accent = R.attr.colorAccent;
}
