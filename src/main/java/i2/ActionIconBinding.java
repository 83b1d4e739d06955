/*
 * Holds the root and icon of a toolbar item: inflate attaches the layout's views to a parent, then
 * bind finds the icon beneath that parent or throws.
 */
package i2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds a toolbar menu item showing an icon (the menu_action_icon layout).
 */
public final class ActionIconBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  private ActionIconBinding(@NonNull View rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionIconBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the views to parent, so parent itself becomes the
    // binding's root.
    inflater.inflate(R.layout.menu_action_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static ActionIconBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, when the icon is missing, the break reaches the throw
    // below with the id to name.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ActionIconBinding(rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
