/*
 * Names three colour resource ids; being ids, they must be resolved before use as colours.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class Colors {
    public static final int actionSheetText = R.color.action_sheet_text;
    public static final int actionSheetIcon = R.color.action_sheet_icon;
    public static final int adBackground = R.color.ad_background;
}
