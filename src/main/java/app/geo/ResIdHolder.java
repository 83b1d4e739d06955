/*
 * Exposes one int constant, assigned once in a static initializer.
 */
package app.geo;

public final class ResIdHolder {
   public static final int id;

   static {
      id = 2131296398;
   }
}
