package com.syrefen.multievent;

/**
 * These are compile-time constants, so callers inline the values and must be recompiled when one
 * changes.
 */
public final class MultiEventStrings {

    public static final int eventsTitle = 2131886613;

    public static final int eventsSubtitle = 2131886614;
}
