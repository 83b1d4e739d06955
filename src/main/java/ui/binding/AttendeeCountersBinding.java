/*
 * Looks up three text views by id under a root view and holds them in public final fields. bind
 * resolves them in a fixed order and throws as soon as one id is not found. inflate first inflates
 * LayoutIds.attendeeCounters into the given parent and then calls bind on that same parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code attendeeCounters} layout.
 */
public final class AttendeeCountersBinding {
    /**
     * The view passed to bind; when built through inflate this is the parent group.
     */
    private final View rootView;
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;
    public final AppCompatTextView thirdText;

    private AttendeeCountersBinding(
            View rootView, AppCompatTextView firstText, AppCompatTextView secondText,
            AppCompatTextView thirdText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    /**
     * Each lookup runs only after the previous one succeeded, and id keeps the last id tried. So
     * if firstText and secondText resolve but thirdText does not, id is ViewIds.thirdText and the
     * message names that view.
     */
    public static AttendeeCountersBinding bind(View rootView) {
        int id = ViewIds.firstText;
        AppCompatTextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText != null) {
            id = ViewIds.secondText;
            AppCompatTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText != null) {
                id = ViewIds.thirdText;
                AppCompatTextView thirdText = ViewBindings.findChildViewById(rootView, id);
                if (thirdText != null) {
                    return new AttendeeCountersBinding(rootView, firstText, secondText, thirdText);
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the exception text names
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate(int, ViewGroup) with a non-null parent attaches the layout's views into parent. That
     * is why parent must not be null, and why bind then searches parent itself.
     */
    public static AttendeeCountersBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.attendeeCounters, parent);
        return bind(parent);
    }
}
