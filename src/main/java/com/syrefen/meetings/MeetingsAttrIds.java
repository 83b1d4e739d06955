/*
 * Holds one fixed integer identifier for the meetings code's attribute.
 */
package com.syrefen.meetings;

public final class MeetingsAttrIds {
    public static final int meetingsStyleId = 2130969432;
}
