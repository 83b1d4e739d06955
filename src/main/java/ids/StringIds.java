/*
 * Two int constants naming string resources, with adjacent values.
 */
package ids;

/**
 * String resource identifiers.
 */
public final class StringIds {
    public static final int firstString = 2131887410;
    public static final int secondString = 2131887411;
}
