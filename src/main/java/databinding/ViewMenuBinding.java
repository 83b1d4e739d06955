/*
 * Binds the close button and the item list of the view_menu layout. inflate attaches the layout's
 * views to the given parent and binds that parent, so the parent is the root. bind looks up both
 * views and throws if either is absent, so both fields are always non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the event menu screen (the view_menu layout).
 */
public final class ViewMenuBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Only the list view is bound here; a RecyclerView shows no items until the caller gives it an
   * adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView itemsView;

  private ViewMenuBinding(@NonNull View rootView, @NonNull ImageButton closeButton, @NonNull RecyclerView itemsView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.itemsView = itemsView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_menu, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMenuBinding bind(@NonNull View rootView) {
    int id;
    // An absent close_button stops the search before items_view is looked up, and the error names
    // close_button.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.items_view;
      RecyclerView itemsView = ViewBindings.findChildViewById(rootView, id);
      if (itemsView == null) {
        break missingId;
      }

      return new ViewMenuBinding(rootView, closeButton, itemsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
