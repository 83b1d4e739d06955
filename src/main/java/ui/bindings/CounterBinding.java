/*
 * Binds the counter layout's two text views after checking both ids in order, and throws a
 * NullPointerException that names the first missing id.
 */
package ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class CounterBinding {
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final TextView titleView;

  @androidx.annotation.NonNull
  public final TextView subtitle;

  private CounterBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull TextView titleView, @androidx.annotation.NonNull TextView subtitle) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitle = subtitle;
  }

  /**
   * Returns the FrameLayout passed to bind, which is the view CollapsingListBinding found under
   * its counter id.
   */
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static CounterBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = com.syrefen.multievent.R.id.counterTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.counterSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other view type throws
      // ClassCastException here, after both children were found.
      return new CounterBinding((FrameLayout) rootView, titleView, subtitle);
    }
    // id still holds whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
