/*
 * Four int constants naming layout resources; their values are consecutive, one apart.
 */
package ids;

/**
 * Layout resource identifiers.
 */
public final class LayoutIds {
    public static final int firstLayout = 2131492951;
    public static final int secondLayout = 2131492952;
    public static final int thirdLayout = 2131492953;
    public static final int fourthLayout = 2131492954;
}
