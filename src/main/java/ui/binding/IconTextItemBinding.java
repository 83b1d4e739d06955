/*
 * Binds an item made of a platform icon view and a platform text1 view. bind requires both and
 * throws naming the first one absent. inflate attaches the layout to parent and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrefen.attendees.LayoutIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class IconTextItemBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ImageView icon;

  /**
   * Bound from android.R.id.text1; icon comes from android.R.id.icon.
   */
  @Nullable
  public final AppCompatTextView text;

  private IconTextItemBinding(@NonNull final View rootView, @Nullable final ImageView icon,
      @Nullable final AppCompatTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public static IconTextItemBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // icon is checked before text, so a layout lacking both reports the icon's id.
    missingId: {
      id = android.R.id.icon;
      final ImageView icon = ViewBindings.findChildViewById(rootView, android.R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.text1;
      final AppCompatTextView text = ViewBindings.findChildViewById(rootView, android.R.id.text1);
      if (text == null) {
        break missingId;
      }

      return new IconTextItemBinding(rootView, icon, text);
    }
    // Only a break reaches here, so id names the missing view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IconTextItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // The layout is attached to parent, and parent is then searched for both ids.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.iconTextItem, parent);
    return bind(parent);
  }
}
