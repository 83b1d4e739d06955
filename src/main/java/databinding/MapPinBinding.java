/*
 * Binds the map_pin layout, a LinearLayout with a title, a snippet and three action buttons. It is
 * used alone through the inflate overloads or nested, when MapContainerBinding.bind passes an
 * already found view to bind. bind finds the five children in order and throws naming the first
 * missing one, so the same checks apply however the binding was created.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ru.nashestvie.custom.R;

/**
 * Binds the details of a map pin (the map_pin layout) inside the map container.
 */
public final class MapPinBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView snippetView;

  @NonNull
  public final MaterialButton detailsButton;

  @NonNull
  public final MaterialButton openDirectionsButton;

  @NonNull
  public final MaterialButton openSessionsButton;

  private MapPinBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView snippetView, @NonNull MaterialButton detailsButton, @NonNull MaterialButton openDirectionsButton, @NonNull MaterialButton openSessionsButton) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.snippetView = snippetView;
    this.detailsButton = detailsButton;
    this.openDirectionsButton = openDirectionsButton;
    this.openSessionsButton = openSessionsButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even with a parent, so parent only shapes layout parameters; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.map_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPinBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; after a break it identifies the missing view, for example
    // R.id.open_sessions_button if only the last lookup returns null.
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.snippet_view;
      TextView snippetView = ViewBindings.findChildViewById(rootView, id);
      if (snippetView == null) {
        break missingId;
      }

      id = R.id.details_button;
      MaterialButton detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.open_directions_button;
      MaterialButton openDirectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (openDirectionsButton == null) {
        break missingId;
      }

      id = R.id.open_sessions_button;
      MaterialButton openSessionsButton = ViewBindings.findChildViewById(rootView, id);
      if (openSessionsButton == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a LinearLayout, after all five
      // lookups have succeeded.
      return new MapPinBinding((LinearLayout) rootView, titleView, snippetView, detailsButton, openDirectionsButton, openSessionsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
