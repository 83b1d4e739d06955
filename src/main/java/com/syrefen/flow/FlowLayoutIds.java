/*
 * Holds one fixed integer identifier for the flow code's layout.
 */
package com.syrefen.flow;

public final class FlowLayoutIds {
    public static final int flowLayoutId = 2131493014;
}
