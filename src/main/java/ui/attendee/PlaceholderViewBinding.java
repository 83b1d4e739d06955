package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class PlaceholderViewBinding {
  private final View rootView;

  /**
   * The placeholder state text.
   */
  public final TextView titleView;

  /**
   * The placeholder state image view.
   */
  public final ImageView imageView;

  /**
   * The placeholder state title.
   */
  public final TextView subtitleView;

  /**
   * Private, so only bind creates instances, after checking all three views.
   */
  private PlaceholderViewBinding(View rootView, TextView titleView, ImageView imageView,
      TextView subtitleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
  }

  /**
   * Inflates a PlaceholderViewBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @return A new instance of PlaceholderViewBinding.
   */
  public static PlaceholderViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    // Must be non-null, because the placeholder layout is attached into parent and bind searches
    // from parent.
    Objects.requireNonNull(parent, "parent");
    // Parent receives the inflated views and is the root handed to bind.
    layoutInflater.inflate(AttendeeLayouts.placeholderView, parent);
    return bind(parent);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of PlaceholderViewBinding.
   */
  public static PlaceholderViewBinding bind(View rootView) {

    // Ids and fields are paired crosswise: textId fills titleView and titleId fills subtitleView.
    // The first missing view aborts binding, and a wrong type fails the cast.
    int id;
    id = AttendeeIds.textId;
    TextView titleView = ViewBindings.findChildViewById(rootView, id);
    if (titleView == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.imageId;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.titleId;
    TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
    if (subtitleView == null) {
      return missingId(rootView, id);
    }

    return new PlaceholderViewBinding(rootView, titleView, imageView, subtitleView);
  }

  // Fails with the resource name of the view that was not found.
  private static <T> T missingId(View rootView, int id) {
    // Never returns normally. The type parameter exists only for bind's return statements.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
