/*
 * Holds the root and check box of the favourite toolbar item: inflate adds the layout's views to a
 * parent and bind then looks the check box up beneath it.
 */
package i2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the toolbar favourite item (the menu_favorite layout).
 */
public final class FavoriteBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckBox checkable;

  private FavoriteBinding(@NonNull View rootView, @NonNull CheckBox checkable) {
    this.rootView = rootView;
    this.checkable = checkable;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The views are attached to parent, which is why bind is handed parent rather than a newly
    // returned view.
    inflater.inflate(R.layout.menu_favorite, parent);
    return bind(parent);
  }

  @NonNull
  public static FavoriteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkable;
      CheckBox checkable = ViewBindings.findChildViewById(rootView, id);
      if (checkable == null) {
        break missingId;
      }

      return new FavoriteBinding(rootView, checkable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through the break; the message gives the resource name of the missing check
    // box.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
