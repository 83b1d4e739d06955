/*
 * Collects the month view, filter view, progress indicator, list and overlay of the endless
 * schedule month layout into one object of final fields. inflate attaches the layout to a required
 * parent and binds against that parent, while bind alone can be used on an existing hierarchy.
 * Lookups run in field order, and the first missing id ends the chain with a NullPointerException
 * that names that id.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.ui.schedule.endless.sessions.EndlessScheduleMonthView;
import com.syrefen.ui.schedule.tags.button.ScheduleFilterView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class EndlessScheduleMonthBinding {
    private final View root;
    public final EndlessScheduleMonthView monthView;
    public final ScheduleFilterView filterView;
    public final CircularProgressIndicator progressIndicator;
    public final RecyclerView recyclerView;
    /**
     * overlayView is typed only as View, so a view of any class with this id satisfies the lookup.
     */
    public final View overlayView;

    private EndlessScheduleMonthBinding(View view, EndlessScheduleMonthView monthView, ScheduleFilterView filterView, CircularProgressIndicator progressIndicator, RecyclerView recyclerView, View overlayView) {
        this.root = view;
        this.monthView = monthView;
        this.filterView = filterView;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
        this.overlayView = overlayView;
    }

    /**
     * Because the checks are nested, later ids are looked up only after earlier ones succeed. If
     * both the progress indicator and the list are missing, only Ids.progress is reported, since
     * id was last set there.
     */
    public static EndlessScheduleMonthBinding bind(View view) {
        int id = Ids.monthView;
        EndlessScheduleMonthView monthView = ViewBindings.findChildViewById(view, id);
        if (monthView != null) {
            id = Ids.filterView;
            ScheduleFilterView filterView = ViewBindings.findChildViewById(view, id);
            if (filterView != null) {
                id = Ids.progress;
                CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
                if (progressIndicator != null) {
                    id = Ids.recyclerView;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = Ids.overlay;
                        View overlayView = ViewBindings.findChildViewById(view, id);
                        if (overlayView != null) {
                            return new EndlessScheduleMonthBinding(view, monthView, filterView, progressIndicator, recyclerView, overlayView);
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its resource name so the exception text is
        // readable. This call itself throws if the id is not a known resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The inflated layout is attached to viewGroup, so the binding's root is the parent. Calling
     * this twice on the same parent inflates the layout into it twice.
     */
    public static EndlessScheduleMonthBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.endlessScheduleMonth, viewGroup);
        return bind(viewGroup);
    }
}
