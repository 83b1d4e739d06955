package com.syrefen.multievent;

/**
 * These are compile-time constants, so callers inline the values and must be recompiled when one
 * changes.
 */
public final class MultiEventLayouts {

    public static final int eventListLayout = 2131558410;

    public static final int eventDetailLayout = 2131558411;
}
