/*
 * Four fixed integer resource identifiers held as compile-time constants.
 */
package app.res;

public final class ResIds {
    public static final int FIRST_ID = 2131821068;
    public static final int SECOND_ID = 2131821069;
    public static final int THIRD_ID = 2131821076;
    public static final int FOURTH_ID = 2131821077;
}
