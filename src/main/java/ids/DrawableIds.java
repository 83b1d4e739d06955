package ids;

/**
 * Drawable resource identifiers.
 */
public final class DrawableIds {
    /**
     * A compile-time constant, so callers inline it and must be recompiled after any change.
     */
    public static final int drawable = 2131230865;
}
