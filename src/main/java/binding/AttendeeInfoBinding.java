/*
 * View binding for the attendee info tab. inflate adds the layout's views directly to the given
 * parent. bind finds the list and the empty-state view by id and throws when either is missing.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.allenex.syrefen.ui.common.view.PlaceholderView;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the attendee info tab (the attendee_info layout).
 */
public final class AttendeeInfoBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PlaceholderView emptyState;

  private AttendeeInfoBinding(@NonNull View rootView, @NonNull RecyclerView list, @NonNull PlaceholderView emptyState) {
    this.rootView = rootView;
    this.list = list;
    this.emptyState = emptyState;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AttendeeInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails early with a named message, because the layout must be attached to a parent.
    Objects.requireNonNull(parent, "parent");
    // Inflating with a parent attaches the views, so the parent itself becomes the binding's root
    // and bind searches inside it.
    inflater.inflate(R.layout.attendee_info, parent);
    return bind(parent);
  }

  @NonNull
  public static AttendeeInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.empty_state;
      PlaceholderView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      return new AttendeeInfoBinding(rootView, list, emptyState);
    }
    // id still holds the id of whichever view was missing, and the error names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
