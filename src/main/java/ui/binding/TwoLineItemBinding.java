/*
 * Binds a two-line item made of the platform text1 and text2 text views. bind requires both and
 * throws naming the first one missing. inflate attaches the layout to parent and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrefen.attendees.LayoutIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class TwoLineItemBinding {
  @NonNull
  private final View rootView;

  /**
   * Marked nullable, but bind builds an instance only after both text views are found.
   */
  @Nullable
  public final AppCompatTextView text1;

  @Nullable
  public final AppCompatTextView text2;

  private TwoLineItemBinding(@NonNull final View rootView, @Nullable final AppCompatTextView text1,
      @Nullable final AppCompatTextView text2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @NonNull
  public static TwoLineItemBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // A layout missing both views reports text1, because it is tried first.
    missingId: {
      id = android.R.id.text1;
      final AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      final AppCompatTextView text2 = ViewBindings.findChildViewById(rootView, android.R.id.text2);
      if (text2 == null) {
        break missingId;
      }

      return new TwoLineItemBinding(rootView, text1, text2);
    }
    // Reached only by a break, so id holds the id whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TwoLineItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // A null parent throws before inflation; otherwise parent receives the layout and is bound.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.twoLineItem, parent);
    return bind(parent);
  }
}
