/*
 * Exposes three consecutive int constants, each assigned once in a static initializer.
 */
package app.geo;

public final class ResIdTriple {
   public static final int first;
   public static final int second;
   public static final int third;

   static {
      first = 2131887407;
      second = 2131887408;
      third = 2131887409;
   }
}
