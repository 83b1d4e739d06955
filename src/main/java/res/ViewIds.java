/*
 * Names the ids of the polls and questions tabs exactly as in R.
 */
package res;

import ru.nashestvie.custom.R;

/**
 * The view ids these names stand for, read from the app's R.
 */
public final class ViewIds {
    public static final int tab_polls = R.id.tab_polls;
    public static final int tab_questions = R.id.tab_questions;
}
