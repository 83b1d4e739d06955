package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class LoadingViewBinding {
  private final View rootView;

  /**
   * The loading state text.
   */
  public final TextView textView;

  /**
   * The loading state image view.
   */
  public final ImageView imageView;

  /**
   * The loading state progress indicator.
   */
  public final CircularProgressIndicator progressIndicator;

  /**
   * Private, so instances come only from bind once all three views are found.
   */
  private LoadingViewBinding(View rootView, TextView textView, ImageView imageView,
      CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.textView = textView;
    this.imageView = imageView;
    this.progressIndicator = progressIndicator;
  }

  /**
   * Inflates a LoadingViewBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @return A new instance of LoadingViewBinding.
   */
  public static LoadingViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    // Must be non-null, because the loading layout is attached into parent and bind searches from
    // it.
    Objects.requireNonNull(parent, "parent");
    // Attaches the inflated views to parent, which then serves as the root for bind.
    layoutInflater.inflate(AttendeeLayouts.loadingView, parent);
    return bind(parent);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of LoadingViewBinding.
   */
  public static LoadingViewBinding bind(View rootView) {

    // Lookups run text, image, indicator, and the first missing view is the one reported. A view
    // of another type fails its cast with ClassCastException.
    int id;
    id = AttendeeIds.textId;
    TextView textView = ViewBindings.findChildViewById(rootView, id);
    if (textView == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.loadingImageId;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      return missingId(rootView, id);
    }

    id = AttendeeIds.loadingProgressId;
    CircularProgressIndicator progressIndicator =
        (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
    if (progressIndicator == null) {
      return missingId(rootView, id);
    }

    return new LoadingViewBinding(rootView, textView, imageView, progressIndicator);
  }

  // Fails with the resource name of the view that was not found.
  private static <T> T missingId(View rootView, int id) {
    // Never returns. The type parameter only lets bind write return missingId(...).
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
