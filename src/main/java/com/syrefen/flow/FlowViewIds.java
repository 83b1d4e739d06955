/*
 * Holds four fixed integer identifiers for the flow code; as compile-time constants they are
 * inlined wherever used.
 */
package com.syrefen.flow;

public final class FlowViewIds {
    public static final int flowButtonId = 2131297346;
    public static final int flowTitleId = 2131297872;
    public static final int flowSubtitleId = 2131297874;
    public static final int flowIconId = 2131297875;
}
