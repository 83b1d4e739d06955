/*
 * Exposes two int constants, each assigned once in a static initializer.
 */
package app.geo;

public final class ResIdPair {
   public static final int first;
   public static final int second;

   static {
      first = 2131230810;
      second = 2131230811;
   }
}
