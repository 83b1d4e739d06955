/*
 * Holds a single public int constant with a fixed literal value.
 */
package com.syrefen.multievent;

public final class MultiEventMenuIds {

    public static final int multiEventMenuItem = 2131231606;
}
