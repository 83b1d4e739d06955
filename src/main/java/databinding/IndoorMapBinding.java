/*
 * Wraps the indoor_map layout, whose root must be a LinearLayout, with its name label and selector
 * button. Either inflate overload creates the views and passes the new root to bind, which checks
 * both children and throws naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import ru.nashestvie.custom.R;

/**
 * Binds the indoor map controls (the indoor_map layout) inflated into the map container's stub.
 */
public final class IndoorMapBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mapName;

  @NonNull
  public final Button selectorButton;

  private IndoorMapBinding(@NonNull LinearLayout rootView, @NonNull TextView mapName, @NonNull Button selectorButton) {
    this.rootView = rootView;
    this.mapName = mapName;
    this.selectorButton = selectorButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndoorMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without parent-generated layout parameters and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndoorMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so parent only supplies layout parameters, and attaching is
    // done separately below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.indoor_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndoorMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.map_name;
      TextView mapName = ViewBindings.findChildViewById(rootView, id);
      if (mapName == null) {
        break missingId;
      }

      id = R.id.selector_button;
      Button selectorButton = ViewBindings.findChildViewById(rootView, id);
      if (selectorButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new IndoorMapBinding((LinearLayout) rootView, mapName, selectorButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
