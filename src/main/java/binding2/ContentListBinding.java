/*
 * Holds typed references to the six child views of the content list layout, so callers reach them
 * without repeated lookups. inflate adds the layout under a required parent and then runs bind
 * over that parent. bind checks each required id in a fixed order and fails on the first one that
 * is missing. The fields are final and set only by the private constructor, so an instance exists
 * only when every view was found.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ContentListBinding {
    private final View root;
    public final TextView titleView;
    public final MaterialButton actionButton;
    public final FrameLayout containerLayout;
    public final TextView subtitleView;
    public final Guideline guideline;
    public final RecyclerView recyclerView;

    private ContentListBinding(View view, TextView titleView, MaterialButton actionButton, FrameLayout containerLayout, TextView subtitleView, Guideline guideline, RecyclerView recyclerView) {
        this.root = view;
        this.titleView = titleView;
        this.actionButton = actionButton;
        this.containerLayout = containerLayout;
        this.subtitleView = subtitleView;
        this.guideline = guideline;
        this.recyclerView = recyclerView;
    }

    /**
     * Each id is stored in id just before its lookup, so when a nested check fails the code falls
     * through with id still naming the view that was not found. For example, if the container is
     * absent, id equals Ids.containerLayout and the message names that resource.
     */
    public static ContentListBinding bind(View view) {
        int id = Ids.contentTitle;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = Ids.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(view, id);
            if (actionButton != null) {
                id = Ids.containerLayout;
                FrameLayout containerLayout = ViewBindings.findChildViewById(view, id);
                if (containerLayout != null) {
                    // The TextView stored in subtitleView is the one with Ids.placeholder. Search
                    // for this id, not for the field name, when changing the layout.
                    id = Ids.placeholder;
                    TextView subtitleText = ViewBindings.findChildViewById(view, id);
                    if (subtitleText != null) {
                        id = Ids.guideline;
                        Guideline guideline = ViewBindings.findChildViewById(view, id);
                        if (guideline != null) {
                            id = Ids.contentList;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                            if (recyclerView != null) {
                                return new ContentListBinding(view, titleText, actionButton, containerLayout, subtitleText, guideline, recyclerView);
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
     * The layout is inflated straight into viewGroup, and bind then searches that parent, so the
     * parent becomes the binding's root. A null parent fails at requireNonNull with the message
     * "parent" before anything is inflated.
     */
    public static ContentListBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.contentList, viewGroup);
        return bind(viewGroup);
    }
}
