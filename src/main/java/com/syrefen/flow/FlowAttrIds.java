/*
 * Holds one fixed integer identifier for the flow code, read statically.
 */
package com.syrefen.flow;

public final class FlowAttrIds {
    public static final int flowStyleId = 2130968579;
}
