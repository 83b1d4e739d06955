/*
 * Gives the two text input style attributes names without the prefix their R names carry.
 */
package material;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class Attrs {
    public static final int textInputEditTextStyle = R.attr.syrefenTextInputEditTextStyle;
    public static final int textInputLayoutStyle = R.attr.syrefenTextInputLayoutStyle;
}
