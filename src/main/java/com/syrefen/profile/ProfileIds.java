/*
 * Copies the profile screens' view ids from the app's R into public constants. Each name is the
 * camel-case form of its R name, such as inputEditText for input_edit_text. Layouts and code in
 * the profile package can then refer to the ids through this class.
 */
package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The view ids these names stand for, read from the app's R.
 */
public final class ProfileIds {
    public static final int inputLayout = R.id.input_layout;
    public static final int inputEditText = R.id.input_edit_text;
    public static final int button = R.id.button;
    /**
     * The numbered groups and switches map to R ids of the same number: groupThree is group_three
     * and switchTwo is switch_two.
     */
    public static final int groupOne = R.id.group_one;
    public static final int groupTwo = R.id.group_two;
    public static final int switchOne = R.id.switch_one;
    public static final int textOne = R.id.text_one;
    public static final int errorView = R.id.error_view;
    public static final int loadingView = R.id.loading_view;
    public static final int textTwo = R.id.text_two;
    public static final int groupThree = R.id.group_three;
    public static final int switchTwo = R.id.switch_two;
    public static final int groupFour = R.id.group_four;
    public static final int switchThree = R.id.switch_three;
    public static final int groupFive = R.id.group_five;
    public static final int switchFour = R.id.switch_four;
    public static final int toolbar = R.id.toolbar;
    public static final int header = R.id.header;
    public static final int content = R.id.content;
    public static final int progressIndicator = R.id.progress_indicator;
    public static final int editTitle = R.id.edit_title;
    public static final int footer = R.id.footer;
    public static final int fieldsView = R.id.fields_view;
    /**
     * firstButton and secondButton are R ids separate from button.
     */
    public static final int firstButton = R.id.first_button;
    public static final int secondButton = R.id.second_button;
    public static final int progressView = R.id.progress_view;
    public static final int progressTitle = R.id.progress_title;
    public static final int progressSubtitle = R.id.progress_subtitle;
    /**
     * The three switch field ids share the switch_field_ prefix in R.
     */
    public static final int switchFieldLayout = R.id.switch_field_layout;
    public static final int switchFieldEditText = R.id.switch_field_edit_text;
    public static final int switchFieldSwitch = R.id.switch_field_switch;
    public static final int iconTitle = R.id.icon_title;
    public static final int icon = R.id.icon;
    public static final int label = R.id.label;
    public static final int textFieldSwitch = R.id.text_field_switch;
    /**
     * text is an R id separate from textOne and textTwo.
     */
    public static final int text = R.id.text;
}
