/*
 * Binds the profile_management screen's four Material buttons: report, hide, delete and logout.
 * inflate attaches the layout to a required parent and binds that parent, making it the root. bind
 * finds the buttons in that order and throws naming the first missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the profile management screen (the profile_management layout).
 */
public final class ProfileManagementBinding {
  /**
   * Either the parent passed to inflate or any view given directly to bind; no cast is applied, so
   * any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton reportButton;

  @NonNull
  public final MaterialButton hideButton;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton logoutButton;

  private ProfileManagementBinding(@NonNull View rootView, @NonNull MaterialButton reportButton, @NonNull MaterialButton hideButton, @NonNull MaterialButton deleteButton, @NonNull MaterialButton logoutButton) {
    this.rootView = rootView;
    this.reportButton = reportButton;
    this.hideButton = hideButton;
    this.deleteButton = deleteButton;
    this.logoutButton = logoutButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileManagementBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaches into parent; bind then searches parent, so the returned view is not kept.
    inflater.inflate(R.layout.profile_management, parent);
    return bind(parent);
  }

  @NonNull
  public static ProfileManagementBinding bind(@NonNull View rootView) {
    // Updated before each of the four lookups so the exception below names the right ID.
    int id;
    missingId: {
      id = R.id.report_button;
      MaterialButton reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.hide_button;
      MaterialButton hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.logout_button;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      return new ProfileManagementBinding(rootView, reportButton, hideButton, deleteButton, logoutButton);
    }
    // For example, a layout without hide_button throws with a message ending in a name of the form
    // package:id/hide_button, and delete_button and logout_button are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
