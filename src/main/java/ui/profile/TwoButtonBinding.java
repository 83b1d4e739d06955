/*
 * Binding for a layout with two required buttons. inflate attaches the layout to the supplied
 * parent and binds that parent as the root. bind finds the first button and then the second,
 * throwing a NullPointerException with the resource name of whichever is missing first.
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

public final class TwoButtonBinding {
  private final View rootView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  private TwoButtonBinding(View rootView, MaterialButton firstButton, MaterialButton secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @NonNull
  public static TwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is attached to it and it then serves as the
    // binding root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.twoButton, parent);
    return bind(parent);
  }

  @NonNull
  public static TwoButtonBinding bind(@NonNull View rootView) {
    int id;
    // Both lookups share one throw through the labelled block, and id holds the id of the last
    // view searched.
    missingId: {
      id = ProfileIds.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ProfileIds.secondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      return new TwoButtonBinding(rootView, firstButton, secondButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
