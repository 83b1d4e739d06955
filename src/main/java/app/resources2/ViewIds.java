/*
 * Holds three fixed integer constants, each a distinct identifier value.
 */
package app.resources2;

public final class ViewIds {
    public static final int firstId = 2131297359;

    public static final int secondId = 2131298916;

    public static final int thirdId = 2131299710;
}
