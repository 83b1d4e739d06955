/*
 * Binding for a form row with a text input layout, its edit text and a switch. inflate attaches
 * the layout to the supplied parent and binds against that parent. bind finds the three views in
 * order and throws a NullPointerException carrying the resource name of the first absent one.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.syrefen.widget.TextInputLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class SwitchFieldBinding {
  private final View rootView;

  /**
   * The input layout comes from the app's own widget package, while the edit text comes from the
   * Material library.
   */
  public final TextInputLayout inputLayout;

  public final TextInputEditText inputEditText;

  public final SwitchMaterial switchView;

  private SwitchFieldBinding(View rootView, TextInputLayout inputLayout,
      TextInputEditText inputEditText, SwitchMaterial switchView) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.inputEditText = inputEditText;
    this.switchView = switchView;
  }

  @NonNull
  public static SwitchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null: it receives the inflated views and is then used as the binding
    // root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.switchField, parent);
    return bind(parent);
  }

  @NonNull
  public static SwitchFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ProfileIds.switchFieldLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ProfileIds.switchFieldEditText;
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      // The switch is looked up last, so it is checked only once both input views are present.
      id = ProfileIds.switchFieldSwitch;
      SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      return new SwitchFieldBinding(rootView, inputLayout, inputEditText, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
