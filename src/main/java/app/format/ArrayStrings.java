/*
 * Exposes ArrayFormatter's byte, int, short and long formatters under this class by forwarding
 * each call.
 */
package app.format;

import androidx.annotation.NonNull;

public final class ArrayStrings extends ArrayFormatter {
    public static String formatBytes(@NonNull final byte[] array) {
        // The call is qualified with the class name because an unqualified call would resolve to
        // this hiding method and recurse.
        return ArrayFormatter.formatBytes(array);
    }

    public static String formatInts(@NonNull final int[] array) {
        return ArrayFormatter.formatInts(array);
    }

    public static String formatShorts(@NonNull final short[] array) {
        return ArrayFormatter.formatShorts(array);
    }

    public static String formatLongs(@NonNull final long[] array) {
        return ArrayFormatter.formatLongs(array);
    }
}
