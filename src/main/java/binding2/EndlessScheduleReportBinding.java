/*
 * Binds the favourite button, speakers view and three text views of an endless schedule report
 * item onto an EndlessScheduleReportView root. Only bind is offered, so callers must already hold
 * the inflated view. bind checks the five ids in order and throws on the first absent one;
 * otherwise it casts the passed view to the root type.
 */
package binding2;

import android.view.View;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.SessionFavoriteButton;
import com.syrefen.ui.schedule.common.view.SessionReportSpeakersView;
import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleReportView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class EndlessScheduleReportBinding {
    private final EndlessScheduleReportView root;
    public final SessionFavoriteButton favoriteButton;
    public final SessionReportSpeakersView speakersView;
    public final TextView titleText;
    public final TextView timeText;
    public final TextView roomText;

    private EndlessScheduleReportBinding(EndlessScheduleReportView root, SessionFavoriteButton favoriteButton, SessionReportSpeakersView speakersView, TextView titleText, TextView timeText, TextView roomText) {
        this.root = root;
        this.favoriteButton = favoriteButton;
        this.speakersView = speakersView;
        this.titleText = titleText;
        this.timeText = timeText;
        this.roomText = roomText;
    }

    /**
     * The view must itself be an EndlessScheduleReportView. The cast runs only after all lookups
     * succeed, so a wrong root type with all children present fails with ClassCastException rather
     * than the missing-view message.
     */
    public static EndlessScheduleReportBinding bind(View view) {
        int id = Ids.favoriteButton;
        SessionFavoriteButton favoriteButton = ViewBindings.findChildViewById(view, id);
        if (favoriteButton != null) {
            id = Ids.speakersView;
            SessionReportSpeakersView speakersView = ViewBindings.findChildViewById(view, id);
            if (speakersView != null) {
                id = Ids.endlessTitle;
                TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = Ids.time;
                    TextView timeText = ViewBindings.findChildViewById(view, id);
                    if (timeText != null) {
                        // roomText is the view with Ids.title, while titleText is the one with
                        // Ids.endlessTitle.
                        id = Ids.title;
                        TextView roomText = ViewBindings.findChildViewById(view, id);
                        if (roomText != null) {
                            return new EndlessScheduleReportBinding((EndlessScheduleReportView) view, favoriteButton, speakersView, titleText, timeText, roomText);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
