/*
 * Binds a row of a divider, two icons and two texts. bind requires all five in a fixed order and
 * throws naming the first one missing. inflate attaches the layout to parent and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class IconPairRowBinding {
  @NonNull
  private final View rootView;

  /**
   * Bound to the view with ViewIds.divider.
   */
  @Nullable
  public final View rowView;

  @Nullable
  public final ImageView leftIcon;

  @Nullable
  public final TextView leftText;

  @Nullable
  public final ImageView rightIcon;

  @Nullable
  public final TextView rightText;

  private IconPairRowBinding(@NonNull final View rootView, @Nullable final View rowView,
      @Nullable final ImageView leftIcon, @Nullable final TextView leftText,
      @Nullable final ImageView rightIcon, @Nullable final TextView rightText) {
    this.rootView = rootView;
    this.rowView = rowView;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.rightIcon = rightIcon;
    this.rightText = rightText;
  }

  @NonNull
  public static IconPairRowBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // The order is divider, left icon, left text, right icon, right text. The first null ends the
    // block with id still set to that view's id.
    missingId: {
      id = ViewIds.divider;
      final View rowView = ViewBindings.findChildViewById(rootView, ViewIds.divider);
      if (rowView == null) {
        break missingId;
      }

      id = ViewIds.leftIcon;
      final ImageView leftIcon = ViewBindings.findChildViewById(rootView, ViewIds.leftIcon);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.leftText;
      final TextView leftText = ViewBindings.findChildViewById(rootView, ViewIds.leftText);
      if (leftText == null) {
        break missingId;
      }

      id = ViewIds.rightIcon;
      final ImageView rightIcon = ViewBindings.findChildViewById(rootView, ViewIds.rightIcon);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.rightText;
      final TextView rightText = ViewBindings.findChildViewById(rootView, ViewIds.rightText);
      if (rightText == null) {
        break missingId;
      }

      return new IconPairRowBinding(rootView, rowView, leftIcon, leftText, rightIcon,
          rightText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IconPairRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // A null parent fails here rather than inside inflate.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.iconPairRow, parent);
    // Binds parent, the view the layout was attached to, so rootView ends up as the parent.
    return bind(parent);
  }
}
