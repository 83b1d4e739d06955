package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class ErrorViewBinding {
  private final View rootView;

  /**
   * Must be a constraint-layout Guideline, or the cast in bind fails.
   */
  public final Guideline guideline;

  /**
   * The error state image view.
   */
  public final ImageView imageView;

  /**
   * The error state action button.
   */
  public final Button actionButton;

  /**
   * The error state title.
   */
  public final TextView titleView;

  /**
   * Private, so instances exist only after bind finds all four views.
   */
  private ErrorViewBinding(View rootView, Guideline guideline, ImageView imageView,
      Button actionButton, TextView titleView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imageView = imageView;
    this.actionButton = actionButton;
    this.titleView = titleView;
  }

  /**
   * Inflates a ErrorViewBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @return A new instance of ErrorViewBinding.
   */
  public static ErrorViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    // Must be non-null, because the error layout is attached into parent and views are found from
    // there.
    Objects.requireNonNull(parent, "parent");
    // This overload attaches to parent, so bind receives parent rather than the layout's root.
    layoutInflater.inflate(AttendeeLayouts.errorView, parent);
    return bind(parent);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of ErrorViewBinding.
   */
  public static ErrorViewBinding bind(View rootView) {

    // Checks run guideline, image, action button, title, and the first one absent names the error.
    // A view of the wrong class throws ClassCastException rather than this error.
    int id;
    id = AttendeeIds.guidelineId;
    Guideline guideline = ViewBindings.findChildViewById(rootView, id);
    if (guideline == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.imageId;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.errorActionId;
    Button actionButton = ViewBindings.findChildViewById(rootView, id);
    if (actionButton == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.titleId;
    TextView titleView = ViewBindings.findChildViewById(rootView, id);
    if (titleView == null) {
      return missingId(rootView, id);
    }

    return new ErrorViewBinding(rootView, guideline, imageView, actionButton, titleView);
  }

  // Fails with the resource name of the view that was not found.
  private static <T> T missingId(View rootView, int id) {
    // Always throws. The generic return type exists only so bind can return this call.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
