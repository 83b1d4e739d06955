/*
 * Binding for a plain text field row made of a text input layout and its edit text, found by the
 * same two ids SwitchTextFieldBinding uses. inflate attaches the layout to the given parent and
 * binds that parent. bind throws with the resource name of the first view it cannot find.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.syrefen.widget.TextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class TextFieldBinding {
  private final View rootView;

  public final TextInputLayout inputLayout;

  /**
   * This edit text comes from the Material library, while the surrounding input layout is the
   * app's own widget class.
   */
  public final TextInputEditText inputEditText;

  private TextFieldBinding(View rootView, TextInputLayout inputLayout,
      TextInputEditText inputEditText) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.inputEditText = inputEditText;
  }

  @NonNull
  public static TextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.textField, parent);
    return bind(parent);
  }

  @NonNull
  public static TextFieldBinding bind(@NonNull View rootView) {
    int id;
    // The input layout is checked before the edit text, so it is the one reported when both are
    // absent.
    missingId: {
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

      return new TextFieldBinding(rootView, inputLayout, inputEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
