/*
 * Binding for a labelled input row with a switch: a label text view, a text input layout, its edit
 * text and a switch. inflate attaches the layout to the given parent and binds that parent as the
 * root. bind looks up the four views in order, stops at the first missing one and throws with its
 * resource name.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.syrefen.widget.TextInputEditText;
import com.syrefen.widget.TextInputLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class SwitchTextFieldBinding {
  private final View rootView;

  public final AppCompatTextView labelView;

  public final TextInputLayout inputLayout;

  /**
   * Unlike in SwitchFieldBinding, both input classes here come from the app's widget package
   * rather than the Material library.
   */
  public final TextInputEditText inputEditText;

  public final SwitchMaterial switchView;

  private SwitchTextFieldBinding(View rootView, AppCompatTextView labelView,
      TextInputLayout inputLayout, TextInputEditText inputEditText, SwitchMaterial switchView) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.inputLayout = inputLayout;
    this.inputEditText = inputEditText;
    this.switchView = switchView;
  }

  @NonNull
  public static SwitchTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.switchTextField, parent);
    return bind(parent);
  }

  @NonNull
  public static SwitchTextFieldBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so the shared throw below reports the right view.
    // For example, if the label is found but the input layout is not, the message names the input
    // layout's id.
    missingId: {
      id = ProfileIds.label;
      AppCompatTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ProfileIds.inputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ProfileIds.inputEditText;
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      // Uses a different ProfileIds constant for the switch than SwitchFieldBinding does.
      id = ProfileIds.textFieldSwitch;
      SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      return new SwitchTextFieldBinding(rootView, labelView, inputLayout, inputEditText, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
