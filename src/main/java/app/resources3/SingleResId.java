/*
 * Holds one int resource ID set in a static block rather than as a compile-time constant.
 */
package app.resources3;

public final class SingleResId {
    public static final int resId;

    static {
        resId = 2131231572;
    }
}
