/*
 * Resolves seven views of the LayoutIds.attendeeDetails layout into public final fields. bind
 * checks ids in the order appBar, separator, header, loadingView, toolbar, title, viewShifter, and
 * stops at the first one not found. inflate attaches the layout into a required parent and binds
 * against that parent. A caller gets back either a binding whose seven view fields are all
 * non-null or a NullPointerException naming a missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;
import com.syrefen.attendees.ui.details.AttendeeDetailsHeaderView;
import com.syrefen.attendees.ui.pager.common.PagingLoadingView;
import com.syrefen.pager.ViewShifter;
import com.syrefen.toolbar.Toolbar;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code attendeeDetails} layout.
 */
public final class AttendeeDetailsBinding {
    /**
     * The view the lookups were made under; for inflate this is the parent group.
     */
    private final View rootView;
    public final AppBarLayout appBar;
    public final View separator;
    /**
     * Found under ViewIds.header, not an id named after the field.
     */
    public final AttendeeDetailsHeaderView headerView;
    public final PagingLoadingView loadingView;
    public final Toolbar toolbar;
    /**
     * Found under ViewIds.title.
     */
    public final TextView titleText;
    public final ViewShifter viewShifter;

    private AttendeeDetailsBinding(
            View rootView, AppBarLayout appBar, View separator,
            AttendeeDetailsHeaderView headerView, PagingLoadingView loadingView,
            Toolbar toolbar, TextView titleText, ViewShifter viewShifter) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.separator = separator;
        this.headerView = headerView;
        this.loadingView = loadingView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.viewShifter = viewShifter;
    }

    /**
     * Because the checks are nested, only the first missing id in lookup order is reported. For
     * example, if both the toolbar and the title are missing, id stays at ViewIds.toolbar and the
     * title is never looked up. Reordering the lookups changes which view an error names, but not
     * whether bind succeeds.
     */
    public static AttendeeDetailsBinding bind(View rootView) {
        int id = ViewIds.appBar;
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator != null) {
                id = ViewIds.header;
                AttendeeDetailsHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
                if (headerView != null) {
                    id = ViewIds.loadingView;
                    PagingLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
                    if (loadingView != null) {
                        id = ViewIds.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            id = ViewIds.title;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ViewIds.viewShifter;
                                ViewShifter viewShifter = ViewBindings.findChildViewById(rootView, id);
                                if (viewShifter != null) {
                                    return new AttendeeDetailsBinding(rootView, appBar, separator, headerView, loadingView, toolbar, titleText, viewShifter);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id that returned null; its resource name is appended so the exception
        // points at the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout's views are attached directly into parent, so parent is both the container and
     * the search root for bind. A null parent fails here with the message "parent", before
     * anything is inflated.
     */
    public static AttendeeDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.attendeeDetails, parent);
        return bind(parent);
    }
}
