/*
 * Groups three public int constants with fixed literal values and no behavior.
 */
package com.syrefen.menu;

public final class MenuStringIds {

    public static final int menuTitle = 2131820915;

    public static final int menuSubtitle = 2131821008;

    public static final int menuDescription = 2131821011;
}
