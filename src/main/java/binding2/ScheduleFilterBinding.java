/*
 * Binds the views of a schedule filter screen found by id: three RecyclerViews for sessions,
 * speakers and tags, a filter view, a progress indicator and a footer view. bind looks them up in
 * a fixed order and throws naming the first id it cannot find. inflate adds the schedule_filter
 * layout to a parent and then binds that parent, so the stored root is the parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.ui.schedule.tags.button.ScheduleFilterView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ScheduleFilterBinding {
    /**
     * The root that was searched; after inflate it is the parent passed in.
     */
    private final View rootView;

    public final RecyclerView sessionsList;

    public final ScheduleFilterView filterView;

    public final RecyclerView speakersList;

    public final CircularProgressIndicator progressIndicator;

    public final RecyclerView tagsList;

    public final View footerView;

    private ScheduleFilterBinding(
            View rootView,
            RecyclerView sessionsList,
            ScheduleFilterView filterView,
            RecyclerView speakersList,
            CircularProgressIndicator progressIndicator,
            RecyclerView tagsList,
            View footerView) {
        this.rootView = rootView;
        this.sessionsList = sessionsList;
        this.filterView = filterView;
        this.speakersList = speakersList;
        this.progressIndicator = progressIndicator;
        this.tagsList = tagsList;
        this.footerView = footerView;
    }

    /**
     * Six lookups run in order; only after all of them succeed is a binding built, so every public
     * field is non-null.
     */
    public static ScheduleFilterBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.sessions_list;
            RecyclerView sessionsList = ViewBindings.findChildViewById(rootView, id);
            if (sessionsList == null) {
                break missingId;
            }

            id = Ids.filter_view;
            ScheduleFilterView filterView = ViewBindings.findChildViewById(rootView, id);
            if (filterView == null) {
                break missingId;
            }

            id = Ids.speakers_list;
            RecyclerView speakersList = ViewBindings.findChildViewById(rootView, id);
            if (speakersList == null) {
                break missingId;
            }

            id = Ids.progress_indicator;
            CircularProgressIndicator progressIndicator =
                    (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = Ids.tags_list;
            RecyclerView tagsList = ViewBindings.findChildViewById(rootView, id);
            if (tagsList == null) {
                break missingId;
            }

            // Stored as a plain View, so a view of any type carrying footer_view satisfies this
            // lookup.
            id = Ids.footer_view;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            return new ScheduleFilterBinding(rootView, sessionsList, filterView, speakersList,
                    progressIndicator, tagsList, footerView);
        }
        // For example, with sessions_list and filter_view present but speakers_list missing, id is
        // Ids.speakers_list here, and progress_indicator, tags_list and footer_view are never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScheduleFilterBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // Requires a non-null parent because the layout is attached to it and bind then searches
        // all of it, not only the newly added views.
        inflater.inflate(Layouts.schedule_filter, parent);
        return bind(parent);
    }
}
