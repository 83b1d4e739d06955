/*
 * Names the view ids that the attendee screens look up, each copied from the app's R. Every value
 * is only an id: a lookup by an id that the inflated layout lacks finds no view. Some ids fit
 * layouts in LayoutIds, others fit menu items.
 */
package com.syrefen.attendees;

import ru.nashestvie.custom.R;

/**
 * The view ids these names stand for, read from the app's R.
 */
public final class ViewIds {
    public static final int appBar = R.id.app_bar;
    public static final int separator = R.id.separator;
    public static final int header = R.id.header;
    public static final int title = R.id.title;
    public static final int loadingView = R.id.loading_view;
    public static final int toolbar = R.id.toolbar;
    /**
     * Container for the screens that ViewShifterAdapter switches between, as the tabbed layout
     * uses it.
     */
    public static final int viewShifter = R.id.view_shifter;
    public static final int avatar = R.id.avatar;
    public static final int divider = R.id.divider;
    public static final int leftText = R.id.left_text;
    public static final int rightText = R.id.right_text;
    public static final int spacer = R.id.spacer;
    public static final int frameContainer = R.id.frame_container;
    public static final int iconImage = R.id.icon_image;
    public static final int optionsMenu = R.id.options_menu;
    public static final int titleText = R.id.title_text;
    public static final int tabLayout = R.id.tab_layout;
    public static final int scrollView = R.id.scroll_view;
    public static final int recyclerView = R.id.recycler_view;
    public static final int container = R.id.container;
    public static final int contentList = R.id.content_list;
    /**
     * Numbered slots: first to fourth icon and label pairs and first to third texts serve the
     * multi-icon and text rows, filled in order.
     */
    public static final int firstIcon = R.id.first_icon;
    public static final int secondIcon = R.id.second_icon;
    public static final int firstText = R.id.first_text;
    public static final int thirdIcon = R.id.third_icon;
    public static final int secondText = R.id.second_text;
    public static final int leftIcon = R.id.left_icon;
    public static final int rightIcon = R.id.right_icon;
    public static final int menu = R.id.menu;
    public static final int firstLabel = R.id.first_label;
    public static final int secondLabel = R.id.second_label;
    public static final int thirdLabel = R.id.third_label;
    public static final int fourthIcon = R.id.fourth_icon;
    public static final int fourthLabel = R.id.fourth_label;
    public static final int button = R.id.button;
    public static final int placeholder = R.id.placeholder;
    /**
     * Search input and result list ids; attendeesSearch and search are separate entries, so each
     * must match its own layout or menu.
     */
    public static final int searchInput = R.id.search_input;
    public static final int searchResultsList = R.id.search_results_list;
    public static final int thirdText = R.id.third_text;
    public static final int listView = R.id.list_view;
    public static final int refreshLayout = R.id.refresh_layout;
    public static final int attendeesSearch = R.id.attendees_search;
    public static final int search = R.id.search;
    /**
     * Speaker filters use camel case and attendee filters snake case; each name reads its own R
     * entry.
     */
    public static final int allSpeakers = R.id.all_speakers;
    public static final int favoriteSpeakers = R.id.favorite_speakers;
    public static final int all_attendees = R.id.all_attendees;
    public static final int favorite_attendees = R.id.favorite_attendees;
}
