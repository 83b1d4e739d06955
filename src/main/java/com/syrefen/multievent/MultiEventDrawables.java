/*
 * Groups four public int constants with fixed literal values; as compile-time constants they are
 * inlined into any code that reads them.
 */
package com.syrefen.multievent;

public final class MultiEventDrawables {

    public static final int eventIcon = 2131165302;

    public static final int eventBanner = 2131165655;

    public static final int eventThumbnail = 2131165656;

    public static final int eventPlaceholder = 2131165657;
}
