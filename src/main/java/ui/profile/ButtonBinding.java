/*
 * Binds a layout whose only required view is a button. inflate attaches the layout's views to the
 * given parent and then binds against that parent, so the parent becomes rootView. bind throws a
 * NullPointerException naming the resource id when the button is not found.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ButtonBinding {
  private final View rootView;

  public final MaterialButton button;

  private ButtonBinding(View rootView, MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is attached to it and it then serves as the
    // binding root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.button, parent);
    return bind(parent);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    int id = ProfileIds.button;
    MaterialButton button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ButtonBinding(rootView, button);
  }
}
