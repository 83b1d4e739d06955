/*
 * Binds the personal_info screen: a toolbar, a LinearLayout container, title and info labels and a
 * continue button. inflate attaches the layout to a non-null parent and binds that parent, so
 * getRoot returns the caller's container rather than a new view. bind resolves five IDs in order
 * and either builds the binding or throws naming the first ID it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.syrefen.toolbar.Toolbar;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the personal information screen (the personal_info layout).
 */
public final class PersonalInfoBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as LinearLayout, so the view with R.id.info_container must be one, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView info;

  @NonNull
  public final Button continueButton;

  private PersonalInfoBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull LinearLayout infoContainer, @NonNull TextView title, @NonNull TextView info, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.infoContainer = infoContainer;
    this.title = title;
    this.info = info;
    this.continueButton = continueButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Without a parent there would be nothing to attach to or bind, so null fails here with the
    // message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.personal_info, parent);
    return bind(parent);
  }

  @NonNull
  public static PersonalInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      return new PersonalInfoBinding(rootView, toolbar, infoContainer, title, info, continueButton);
    }
    // Only one ID is reported even if several views are missing, since the first null ends the
    // search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
