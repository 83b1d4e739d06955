/*
 * Holds two int resource IDs set in a static block, so they aren't compile-time constants.
 */
package app.resources3;

public final class PairResIds {
    public static final int firstResId;

    public static final int secondResId;

    static {
        firstResId = 2131820833;
        secondResId = 2131820834;
    }
}
