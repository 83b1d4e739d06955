package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class ProgressItemBinding {
  private final View rootView;

  /**
   * The progress indicator.
   */
  public final CircularProgressIndicator progressIndicator;

  /**
   * The image view.
   */
  public final ImageView imageView;

  /**
   * Private, so only bind, after both lookups succeed, creates an instance.
   */
  private ProgressItemBinding(View rootView, CircularProgressIndicator progressIndicator,
      ImageView imageView) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
    this.imageView = imageView;
  }

  /**
   * Inflates a ProgressItemBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @return A new instance of ProgressItemBinding.
   */
  public static ProgressItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    // Must be non-null, because the progress layout is attached into parent and bind searches from
    // parent.
    Objects.requireNonNull(parent, "parent");
    // Passing parent to this overload attaches the inflated views to it.
    layoutInflater.inflate(AttendeeLayouts.progressItem, parent);
    return bind(parent);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of ProgressItemBinding.
   */
  public static ProgressItemBinding bind(View rootView) {

    // The indicator is checked before the image, so a layout missing both reports the indicator's
    // id. A view of another type fails the cast instead.
    int id;
    id = AttendeeIds.progressId;
    CircularProgressIndicator progressIndicator =
        (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
    if (progressIndicator == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.progressImageId;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      return missingId(rootView, id);
    }

    return new ProgressItemBinding(rootView, progressIndicator, imageView);
  }

  // Fails with the resource name of the view that was not found.
  private static <T> T missingId(View rootView, int id) {
    // Always throws, with the missing id's resource name. The type parameter just lets bind return
    // the call.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
