/*
 * Holds shared integer constants: three position indexes, two flag values and seven identifier
 * arrays, with each array's entries kept in ascending numeric order.
 */
package app.resources2;

public final class StyleableAttrs {
    /**
     * Indexes count from 0, so secondIndex picks the second entry; firstIndex and secondIndex fit
     * every array, since the shortest holds two entries.
     */
    public static final int firstIndex = 0;

    public static final int secondIndex = 1;

    public static final int thirdIndex = 2;

    public static final int firstFlag = 0;

    public static final int secondFlag = 1;

    public static final int[] attrsFirst = {
        16843173, 16843551, 2130968623
    };

    public static final int[] attrsSecond = {
        2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026
    };

    public static final int[] attrsThird = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969018, 2130969027, 2130969028, 2130969029, 2130969628
    };

    public static final int[] attrsFourth = {
        16842755, 16842960, 16842961
    };

    /**
     * Same as attrsFourth, minus its middle entry.
     */
    public static final int[] attrsFifth = {
        16842755, 16842961
    };

    public static final int[] attrsSixth = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] attrsSeventh = {
        16843173, 16844052
    };
}
