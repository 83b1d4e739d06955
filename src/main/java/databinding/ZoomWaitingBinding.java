/*
 * Binds the zoom_waiting layout, whose root must be a LinearLayout holding a leave button. Unlike
 * the other bindings, inflate creates a separate root and adds it to parent only on request. bind
 * keeps the passed view itself as the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import ru.nashestvie.custom.R;

/**
 * Binds the Zoom waiting room (the zoom_waiting layout).
 */
public final class ZoomWaitingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button leaveButton;

  private ZoomWaitingBinding(@NonNull LinearLayout rootView, @NonNull Button leaveButton) {
    this.rootView = rootView;
    this.leaveButton = leaveButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML get no layout params, and the root
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomWaitingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params from parent.
    // Attaching is done by hand below, which needs parent to be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.zoom_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomWaitingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.leave_button;
      Button leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      // The cast requires the passed view to be a LinearLayout. Any other root throws
      // ClassCastException here, after the leave button has already been found.
      return new ZoomWaitingBinding((LinearLayout) rootView, leaveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
