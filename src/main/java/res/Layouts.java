/*
 * Names the schedule and session layouts, mostly in camel case without the schedule_ or session_
 * prefix. Three packages have a class called Layouts, so an import has to name the right one.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class Layouts {
    /**
     * The two session_ layouts keep that word in their field names; schedule_ layouts lose the
     * prefix, so schedule_endless_filler becomes endlessFiller.
     */
    public static final int sessionQuestions = R.layout.session_questions;
    public static final int sessionDetails = R.layout.session_details;
    public static final int calendar = R.layout.schedule_calendar;
    public static final int review = R.layout.schedule_review;
    public static final int action = R.layout.schedule_action;
    public static final int expandedCard = R.layout.schedule_expanded_card;
    public static final int progressListToolbar = R.layout.schedule_progress_list_toolbar;
    public static final int header = R.layout.schedule_header;
    public static final int itemList = R.layout.schedule_item_list;
    public static final int placeholderList = R.layout.schedule_placeholder_list;
    public static final int endlessScheduleMonth = R.layout.schedule_endless_schedule_month;
    public static final int imageTitleItem = R.layout.schedule_image_title_item;
    public static final int twoText = R.layout.schedule_two_text;
    public static final int eventItem = R.layout.schedule_event_item;
    public static final int singleText = R.layout.schedule_single_text;
    /**
     * scheduleItem keeps schedule once because its R name repeats it: schedule_schedule_item.
     */
    public static final int scheduleItem = R.layout.schedule_schedule_item;
    public static final int contentList = R.layout.schedule_content_list;
    public static final int actionSheetItem = R.layout.schedule_action_sheet_item;
    public static final int sessionTime = R.layout.schedule_session_time;
    public static final int pollRated = R.layout.schedule_poll_rated;
    public static final int pollNotRated = R.layout.schedule_poll_not_rated;
    public static final int endlessEvent = R.layout.schedule_endless_event;
    public static final int endlessReport = R.layout.schedule_endless_report;
    public static final int endlessFiller = R.layout.schedule_endless_filler;
    /**
     * The regularSchedule fields cover event, filler and the two adv layouts; the report layout of
     * that family is named in layouts.Layouts instead.
     */
    public static final int regularScheduleEvent = R.layout.schedule_regular_schedule_event;
    public static final int regularScheduleFiller = R.layout.schedule_regular_schedule_filler;
    public static final int regularScheduleAdvImage = R.layout.schedule_regular_schedule_adv_image;
    public static final int regularScheduleAdvText = R.layout.schedule_regular_schedule_adv_text;
    /**
     * The modal fields pair with the regularSchedule ones for adv image, adv text and filler, and
     * add a spacer that has no regular counterpart.
     */
    public static final int modalAdvImage = R.layout.schedule_modal_adv_image;
    public static final int modalSpacer = R.layout.schedule_modal_spacer;
    public static final int modalAdvText = R.layout.schedule_modal_adv_text;
    public static final int modalFiller = R.layout.schedule_modal_filler;
}
