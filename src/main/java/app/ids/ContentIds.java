package app.ids;

// Resource ids of views.
public final class ContentIds {
    /**
     * Compile-time constants are inlined into callers; changing them requires recompiling every
     * user.
     */
    public static final int firstId = 2131361795;
    public static final int secondId = 2131361814;
}
