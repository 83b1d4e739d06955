/*
 * Gathers the app bar, header divider, header view, toolbar, toolbar title and ViewShifter of the
 * session details layout into one object. inflate attaches the layout to a required parent and
 * binds against it, while bind works on any hierarchy that holds these six ids. Lookups run in
 * field order, and the object is built only once all six succeed, so every public field is
 * non-null.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrefen.pager.ViewShifter;
import com.syrefen.toolbar.Toolbar;
import com.syrefen.ui.session.SessionDetailsHeaderView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class SessionDetailsBinding2 {
    private final View root;
    public final AppBarLayout appBarLayout;
    public final View dividerView;
    public final SessionDetailsHeaderView headerView;
    public final Toolbar toolbar;
    public final TextView titleView;
    public final ViewShifter viewShifter;

    private SessionDetailsBinding2(View view, AppBarLayout appBarLayout, View dividerView, SessionDetailsHeaderView headerView, Toolbar toolbar, TextView titleView, ViewShifter viewShifter) {
        this.root = view;
        this.appBarLayout = appBarLayout;
        this.dividerView = dividerView;
        this.headerView = headerView;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.viewShifter = viewShifter;
    }

    /**
     * The nesting goes six deep, and id is reassigned before each lookup. For example, a missing
     * ViewShifter leaves id at Ids.viewShifter after the five earlier checks pass, and
     * getResourceName turns it into the name shown in the message.
     */
    public static SessionDetailsBinding2 bind(View view) {
        int id = Ids.appBarLayout;
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(view, id);
        if (appBarLayout != null) {
            id = Ids.headerDivider;
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView != null) {
                id = Ids.headerView;
                SessionDetailsHeaderView headerView = ViewBindings.findChildViewById(view, id);
                if (headerView != null) {
                    id = Ids.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        id = Ids.toolbarTitle;
                        TextView titleView = ViewBindings.findChildViewById(view, id);
                        if (titleView != null) {
                            id = Ids.viewShifter;
                            ViewShifter viewShifter = ViewBindings.findChildViewById(view, id);
                            if (viewShifter != null) {
                                return new SessionDetailsBinding2(view, appBarLayout, dividerView, headerView, toolbar, titleView, viewShifter);
                            }
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The parent becomes the binding's root, since the inflated layout is attached to it and bind
     * searches from there.
     */
    public static SessionDetailsBinding2 inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.sessionDetails, viewGroup);
        return bind(viewGroup);
    }
}
