/*
 * Groups two public int constants with fixed literal values.
 */
package com.syrefen.menu;

public final class MenuIds {

    public static final int dashboardItem = 2131361807;

    public static final int settingsItem = 2131361808;
}
