package com.syrefen.meetings;

/**
 * Layout id constants; the values must match the generated resource table.
 */
public final class MeetingsLayoutIds {
    public static final int meetingsListLayoutId = 2131558412;
    public static final int meetingsItemLayoutId = 2131558413;
    public static final int meetingsEmptyLayoutId = 2131558416;
}
