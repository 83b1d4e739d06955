/*
 * Exposes the ScrollableTextView styleable array as TextView and its scrollEnabled index, used
 * together with one TypedArray.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The styleable attributes these names stand for, read from the app's R.
 */
public final class Styleable {
    public static final int[] TextView = R.styleable.ScrollableTextView;
    public static final int TextView_scrollEnabled = R.styleable.ScrollableTextView_scrollEnabled;
}
