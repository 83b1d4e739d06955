/*
 * Binds the zoom_meeting layout's toolbar, event name text and action button into final fields.
 * inflate attaches the layout to the given parent and binds the parent, so getRoot returns the
 * parent. bind looks the three views up in order and throws at the first one not found, so a
 * constructed binding holds no nulls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.syrefen.toolbar.Toolbar;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the Zoom meeting screen (the zoom_meeting layout).
 */
public final class ZoomMeetingBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final MaterialButton actionButton;

  private ZoomMeetingBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull TextView eventName, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.eventName = eventName;
    this.actionButton = actionButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomMeetingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a root given, the layout is attached to parent, and parent then serves as the root for
    // bind.
    inflater.inflate(R.layout.zoom_meeting, parent);
    return bind(parent);
  }

  @NonNull
  public static ZoomMeetingBinding bind(@NonNull View rootView) {
    int id;
    // If event_name is absent, id is left on event_name, action_button is never searched, and the
    // thrown message names event_name.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.event_name;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ZoomMeetingBinding(rootView, toolbar, eventName, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
