/*
 * Binds the location_map layout, of which only the toolbar is referenced. inflate attaches the
 * layout to a required parent and binds that parent, so getRoot returns the caller's container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.syrefen.toolbar.Toolbar;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the location map screen (the location_map layout).
 */
public final class LocationMapBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  private LocationMapBinding(@NonNull View rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationMapBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before inflation.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.location_map, parent);
    return bind(parent);
  }

  @NonNull
  public static LocationMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LocationMapBinding(rootView, toolbar);
    }
    // Only R.id.toolbar can be missing here, so the message always ends with that ID's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
