/*
 * Finds the profile_report layout's request button and keeps it with the root view. bind throws a
 * NullPointerException that names the id when the button is missing.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the profile report screen (the profile_report layout).
 */
public final class ProfileReportBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton requestButton;

  private ProfileReportBinding(@NonNull View rootView, @NonNull MaterialButton requestButton) {
    this.rootView = rootView;
    this.requestButton = requestButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileReportBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The layout is attached to the parent, and the parent is bound. getRoot therefore returns the
    // caller's own ViewGroup, not a new view.
    inflater.inflate(R.layout.profile_report, parent);
    return bind(parent);
  }

  @NonNull
  public static ProfileReportBinding bind(@NonNull View rootView) {
    // id is declared outside the block so the error after it can name the missing view.
    int id;
    missingId: {
      id = R.id.request_button;
      MaterialButton requestButton = ViewBindings.findChildViewById(rootView, id);
      if (requestButton == null) {
        break missingId;
      }

      return new ProfileReportBinding(rootView, requestButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
