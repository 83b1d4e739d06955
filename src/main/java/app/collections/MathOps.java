/*
 * Static helpers that each pass their arguments unchanged to the same-named static method on
 * MathBase, adding no logic of their own.
 */
package app.collections;

public final class MathOps extends MathBase {
  public static float maxFloat(float a, float b) { return MathBase.maxFloat(a, b); }
  public static int maxInt(int a, int b) { return MathBase.maxInt(a, b); }
  public static long maxLong(long a, long b) { return MathBase.maxLong(a, b); }
  public static float minFloat(float a, float b) { return MathBase.minFloat(a, b); }
  public static int minInt(int a, int b) { return MathBase.minInt(a, b); }
  public static long minLong(long a, long b) { return MathBase.minLong(a, b); }
  public static int clampInt(int value, int low, int high) { return MathBase.clampInt(value, low, high); }
  /**
   * Returns whatever index MathBase.findIndex yields for this length and predicate; no range or
   * null checks happen here.
   */
  public static int findIndex(int length, Predicate<Integer> predicate) { return MathBase.findIndex(length, predicate); }
  public static Range rangeOf(int a, int b) { return MathBase.rangeOf(a, b); }
  public static Range offsetBy(Range range, int delta) { return MathBase.offsetBy(range, delta); }
  public static Bounds pairOf(int a, int b) { return MathBase.pairOf(a, b); }
}
