package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Objects;

import res.AttendeeLayouts;

/**
 * View binding.
 */
public final class LayoutRootBinding {
  /**
   * rootView and rootLayout always hold the same object.
   */
  private final LinearLayout rootView;

  /**
   *  The top level layout.
   */
  public final LinearLayout rootLayout;

  private LayoutRootBinding(LinearLayout rootView, LinearLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a LayoutRootBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @return A new instance of LayoutRootBinding.
   */
  public static LayoutRootBinding inflate(LayoutInflater layoutInflater) {
    // With no parent, the new root gets no layout params from a parent.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates a LayoutRootBinding from layout resource.
   * @param layoutInflater The layout inflater.
   * @param parent The view group.
   * @param attachToParent If it should attach to the parent.
   * @return A new instance of LayoutRootBinding.
   */
  public static LayoutRootBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached but still passes parent, so the root's layout params come from parent.
    // Attaching happens below.
    final View root = layoutInflater.inflate(AttendeeLayouts.layoutRoot, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds views in an already inflated (from layout resource) view tree to this binding.
   * @param rootView The already inflated view tree.
   * @return A new instance of LayoutRootBinding.
   */
  public static LayoutRootBinding bind(View rootView) {
    // The layout's root must be a LinearLayout, or the cast throws ClassCastException.
    Objects.requireNonNull(rootView, "rootView");
    return new LayoutRootBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
