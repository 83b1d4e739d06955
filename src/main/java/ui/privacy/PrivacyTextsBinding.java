package ui.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrefen.privacy.PrivacyIds;
import com.syrefen.privacy.PrivacyLayouts;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class PrivacyTextsBinding {
  private final View rootView;

  /**
   * The title view.
   */
  public final TextView titleView;

  /**
   * The text view.
   */
  public final TextView subtitleView;

  /**
   * Private, so instances come only from inflate or bind, which check every view first.
   */
  private PrivacyTextsBinding(View rootView, TextView titleView, TextView subtitleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  /**
   * Inflates a PrivacyTextsBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @return A new instance of PrivacyTextsBinding.
   */
  public static PrivacyTextsBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    // Must be non-null, because the layout is attached into parent and its views are looked up
    // from there.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the tree to parent, so parent becomes the binding's root.
    layoutInflater.inflate(PrivacyLayouts.textsLayout, parent);
    return bind(parent);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of PrivacyTextsBinding.
   */
  public static PrivacyTextsBinding bind(View rootView) {
    // Views are checked in order, and the first missing one is reported. A view of the wrong type
    // fails the cast instead.
    int id;
    id = PrivacyIds.titleId;
    TextView titleView = ViewBindings.findChildViewById(rootView, id);
    if (titleView == null) {
      return missingId(rootView, id);
    }

    id = PrivacyIds.textId;
    TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
    if (subtitleView == null) {
      return missingId(rootView, id);
    }

    return new PrivacyTextsBinding(rootView, titleView, subtitleView);
  }

  // Fails with the resource name of the view that was not found.
  private static <T> T missingId(View rootView, int id) {
    // Never returns normally. The type parameter only lets each bind write return missingId(...).
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
