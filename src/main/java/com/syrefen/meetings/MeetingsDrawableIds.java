package com.syrefen.meetings;

/**
 * Drawable id constant; the value must match the generated resource table.
 */
public final class MeetingsDrawableIds {
    public static final int meetingsIconId = 2131165302;
}
