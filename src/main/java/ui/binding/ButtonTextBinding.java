/*
 * Binds a layout holding a button and a text view. bind finds both by id, button first, and throws
 * naming the first missing id. inflate attaches the layout to parent and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ButtonTextBinding {
  /**
   * The view passed to bind; for inflate that is the parent.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final Button button;

  @Nullable
  public final TextView text;

  private ButtonTextBinding(@NonNull final View rootView, @Nullable final Button button,
      @Nullable final TextView text) {
    this.rootView = rootView;
    this.button = button;
    this.text = text;
  }

  @NonNull
  public static ButtonTextBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.button;
      final Button button = ViewBindings.findChildViewById(rootView, ViewIds.button);
      if (button == null) {
        break missingId;
      }

      // The text field is found under ViewIds.leftText.
      id = ViewIds.leftText;
      final TextView text = ViewBindings.findChildViewById(rootView, ViewIds.leftText);
      if (text == null) {
        break missingId;
      }

      return new ButtonTextBinding(rootView, button, text);
    }
    // Only reached by a break, so id is the first id whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ButtonTextBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // A null parent throws a NullPointerException naming parent before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.buttonText, parent);
    return bind(parent);
  }
}
