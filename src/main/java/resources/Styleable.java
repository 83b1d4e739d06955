/*
 * Exposes styleable arrays and their attribute indexes for the error, loading and placeholder
 * views. Each int[] goes to obtainStyledAttributes, and the ints beside it index the TypedArray
 * returned, so ErrorViewIcon works only with a TypedArray obtained from ErrorView.
 */
package resources;

import ru.nashestvie.custom.R;

/**
 * The styleable attributes these names stand for, read from the app's R.
 */
public final class Styleable {
    public static final int[] ErrorView = R.styleable.ErrorView;
    public static final int ErrorViewIcon = R.styleable.ErrorView_icon;
    public static final int ErrorViewTitle = R.styleable.ErrorView_title;
    public static final int[] LoadingView = R.styleable.LoadingView;
    public static final int LoadingViewTint = R.styleable.LoadingView_tint;
    public static final int[] PlaceholderView = R.styleable.PlaceholderView;
    public static final int PlaceholderViewDescription = R.styleable.PlaceholderView_description;
    public static final int PlaceholderViewIcon = R.styleable.PlaceholderView_icon;
    public static final int PlaceholderViewTint = R.styleable.PlaceholderView_tint;
    public static final int PlaceholderViewTitle = R.styleable.PlaceholderView_title;
}
