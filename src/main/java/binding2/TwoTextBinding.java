/*
 * Binds two TextViews of a layout rooted in a ConstraintLayout and, unlike the other inflate
 * methods here, lets the caller decide whether the new view joins the parent. inflate always
 * inflates without attaching, optionally adds the result itself, and binds against the inflated
 * root, which getRoot then returns.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class TwoTextBinding {
    private final ConstraintLayout root;
    public final TextView titleView;
    public final TextView subtitleView;

    private TwoTextBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2) {
        this.root = constraintLayout;
        this.titleView = textView;
        this.subtitleView = textView2;
    }

    /**
     * titleView is read from Ids.headerTitle and subtitleView from Ids.title. The root must be a
     * ConstraintLayout, which the cast checks after both lookups.
     */
    public static TwoTextBinding bind(View view) {
        int id = Ids.headerTitle;
        TextView titleView = ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = Ids.title;
            TextView subtitleView = ViewBindings.findChildViewById(view, id);
            if (subtitleView != null) {
                return new TwoTextBinding((ConstraintLayout) view, titleView, subtitleView);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passing false as the attach flag lets the parent supply layout parameters while the new view
     * stays detached. viewGroup is dereferenced here only when attachToParent is true.
     */
    public static TwoTextBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToParent) {
        View potentialNewRoot = inflater.inflate(Layouts.twoText, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(potentialNewRoot);
        }
        return bind(potentialNewRoot);
    }

    /**
     * Returns the inflated ConstraintLayout, not the parent, even when the layout was added to
     * one.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
