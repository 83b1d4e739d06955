/*
 * Binds the favourite button, title, speakers view, time and room text of a regular schedule
 * report item onto a RegularScheduleReportView root. bind looks up the five ids in a fixed order,
 * throws on the first missing one, and casts the root last. It shares the button, speakers, time
 * and room ids with the endless report binding but reads its title from Ids.reportTitle.
 */
package binding2;

import android.view.View;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.SessionFavoriteButton;
import com.syrefen.ui.schedule.common.view.SessionReportSpeakersView;
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleReportView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class RegularScheduleReportBinding {
    private final RegularScheduleReportView root;
    public final SessionFavoriteButton favoriteButton;
    public final TextView titleView;
    public final SessionReportSpeakersView speakersView;
    public final TextView timeView;
    public final TextView roomView;

    private RegularScheduleReportBinding(RegularScheduleReportView root, SessionFavoriteButton favoriteButton, TextView titleView, SessionReportSpeakersView speakersView, TextView timeView, TextView roomView) {
        this.root = root;
        this.favoriteButton = favoriteButton;
        this.titleView = titleView;
        this.speakersView = speakersView;
        this.timeView = timeView;
        this.roomView = roomView;
    }

    /**
     * roomText comes from Ids.title. Unlike the endless report binding, this one looks up the
     * title before the speakers, so with both missing it reports Ids.reportTitle.
     */
    public static RegularScheduleReportBinding bind(View view) {
        int id = Ids.favoriteButton;
        SessionFavoriteButton favoriteButton = ViewBindings.findChildViewById(view, id);
        if (favoriteButton != null) {
            id = Ids.reportTitle;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = Ids.speakersView;
                SessionReportSpeakersView speakersView = ViewBindings.findChildViewById(view, id);
                if (speakersView != null) {
                    id = Ids.time;
                    TextView timeText = ViewBindings.findChildViewById(view, id);
                    if (timeText != null) {
                        id = Ids.title;
                        TextView roomText = ViewBindings.findChildViewById(view, id);
                        if (roomText != null) {
                            return new RegularScheduleReportBinding((RegularScheduleReportView) view, favoriteButton, titleText, speakersView, timeText, roomText);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
