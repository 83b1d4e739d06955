/*
 * Names one dimension, dropping the favorites_ prefix of its R name.
 */
package resources;

import ru.nashestvie.custom.R;

/**
 * The dimensions these names stand for, read from the app's R.
 */
public final class Dimen {
    public static final int headerMargin = R.dimen.favorites_header_margin;
}
