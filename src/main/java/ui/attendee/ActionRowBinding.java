package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class ActionRowBinding {
  private final View rootView;

  /**
   * A title of an action line.
   */
  public final TextView titleView;

  /**
   * An action row.
   */
  public final LinearLayout linearLayout;

  /**
   * A progress indicator.
   */
  public final CircularProgressIndicator progressIndicator;

  /**
   * An action button
   */
  public final Button actionButton;

  /**
   * Private, so instances come only from bind after all four views are found and cast.
   */
  private ActionRowBinding(View rootView, TextView titleView, LinearLayout linearLayout,
      CircularProgressIndicator progressIndicator, Button actionButton) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.linearLayout = linearLayout;
    this.progressIndicator = progressIndicator;
    this.actionButton = actionButton;
  }

  /**
   * Inflates a ActionRowBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @return A new instance of ActionRowBinding.
   */
  public static ActionRowBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    // Must be non-null, because the action row layout is attached into parent and bind reads from
    // parent.
    Objects.requireNonNull(parent, "parent");
    // With parent given, this overload attaches the new views to it.
    layoutInflater.inflate(AttendeeLayouts.actionRow, parent);
    return bind(parent);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of ActionRowBinding.
   */
  public static ActionRowBinding bind(View rootView) {

    // Lookups run title, row, indicator, button, and the first missing one is reported. The
    // indicator uses the same progressId as ProgressItemBinding, so both layouts must give it that
    // id.
    int id;
    id = AttendeeIds.actionTitleId;
    TextView titleView = ViewBindings.findChildViewById(rootView, id);
    if (titleView == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.actionRowId;
    LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
    if (linearLayout == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.progressId;
    CircularProgressIndicator progressIndicator =
        (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
    if (progressIndicator == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.actionButtonId;
    Button actionButton = ViewBindings.findChildViewById(rootView, id);
    if (actionButton == null) {
      return missingId(rootView, id);
    }

    return new ActionRowBinding(rootView, titleView, linearLayout, progressIndicator,
        actionButton);
  }

  // Fails with the resource name of the view that was not found.
  private static <T> T missingId(View rootView, int id) {
    // Always throws. The generic return lets bind use it in a return statement.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
