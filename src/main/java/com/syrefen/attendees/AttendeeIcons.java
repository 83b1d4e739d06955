/*
 * Gives the social network, VK and search drawable resource ids short names, copied from the app's
 * R; each is an id, so it is passed to setImageResource or a similar call.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class AttendeeIcons {
    public static final int FACEBOOK_ICON = R.drawable.ic_facebook;
    public static final int INSTAGRAM_ICON = R.drawable.ic_instagram;
    public static final int LINKEDIN_ICON = R.drawable.ic_linkedin;
    public static final int TWITTER_ICON = R.drawable.ic_twitter;
    public static final int VK_ICON = R.drawable.ic_vk;
    public static final int searchIcon = R.drawable.ic_search;
}
