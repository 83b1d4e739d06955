/*
 * Binds a row layout's five child views. bind looks each one up by id in a fixed order and throws
 * on the first one absent. inflate attaches the layout to a parent and then binds that parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class AvatarRowBinding {
  /**
   * The view bind received; after inflate this is the parent, not the layout root.
   */
  @NonNull
  private final View rootView;

  /**
   * Marked nullable, but bind builds an instance only once all five views are found.
   */
  @Nullable
  public final com.allenex.syrefen.ui.common.widget.ImageView avatar;

  @Nullable
  public final TextView title;

  @Nullable
  public final View divider;

  @Nullable
  public final TextView subtitle;

  @Nullable
  public final TextView status;

  private AvatarRowBinding(@NonNull final View rootView,
      @Nullable final com.allenex.syrefen.ui.common.widget.ImageView avatar,
      @Nullable final TextView title, @Nullable final View divider,
      @Nullable final TextView subtitle, @Nullable final TextView status) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.title = title;
    this.divider = divider;
    this.subtitle = subtitle;
    this.status = status;
  }

  @NonNull
  public static AvatarRowBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // When several views are absent, the error names the earliest in this order, e.g. the title's
    // id when title and status are both missing.
    missingId: {
      id = ViewIds.avatar;
      final com.allenex.syrefen.ui.common.widget.ImageView avatar = ViewBindings.findChildViewById(rootView, ViewIds.avatar);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.title;
      final TextView title = ViewBindings.findChildViewById(rootView, ViewIds.title);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.divider;
      final View divider = ViewBindings.findChildViewById(rootView, ViewIds.divider);
      if (divider == null) {
        break missingId;
      }

      // subtitle is looked up under ViewIds.leftText, and status under ViewIds.rightText.
      id = ViewIds.leftText;
      final TextView subtitle = ViewBindings.findChildViewById(rootView, ViewIds.leftText);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.rightText;
      final TextView status = ViewBindings.findChildViewById(rootView, ViewIds.rightText);
      if (status == null) {
        break missingId;
      }

      return new AvatarRowBinding(rootView, avatar, title, divider, subtitle, status);
    }
    // Reached only through a break, so id holds the id whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AvatarRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // Checked before inflating, because the layout is attached to parent and parent is what gets
    // bound.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.avatarRow, parent);
    return bind(parent);
  }
}
