/*
 * Binds ten views inside an event list item whose root must be an EventItemView. bind checks the
 * ids in a fixed order and throws a NullPointerException naming the first one missing. Only after
 * that is the root cast, so a wrong root type shows up as ClassCastException once all children
 * were found. No inflate method is offered, so callers bind a view they have already created.
 */
package ui.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import com.syrefen.multievent.ui.list.EventItemView;
import com.syrefen.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class EventItemBinding {
  private final EventItemView rootView;

  /**
   * Comes from the image id.
   */
  @androidx.annotation.NonNull
  public final ImageView thumbnail;

  @androidx.annotation.NonNull
  public final ImageView badge;

  @androidx.annotation.NonNull
  public final ImageView flag;

  @androidx.annotation.NonNull
  public final ImageView status;

  /**
   * itemTitle and timeText use the imported com.syrefen.widget TextView, while itemSubtitle and
   * dateText are declared as platform TextViews; the views under those ids must match these
   * classes or the assignment in bind throws.
   */
  @androidx.annotation.NonNull
  public final TextView itemTitle;

  @androidx.annotation.NonNull
  public final android.widget.TextView itemSubtitle;

  @androidx.annotation.NonNull
  public final ImageView avatar;

  @androidx.annotation.NonNull
  public final TextView timeText;

  @androidx.annotation.NonNull
  public final Space itemSpacer;

  /**
   * Comes from the label id, the same id SpacedRowBinding uses for its title.
   */
  @androidx.annotation.NonNull
  public final android.widget.TextView dateText;

  private EventItemBinding(@androidx.annotation.NonNull EventItemView rootView,
      @androidx.annotation.NonNull ImageView thumbnail, @androidx.annotation.NonNull ImageView badge,
      @androidx.annotation.NonNull ImageView flag, @androidx.annotation.NonNull ImageView status,
      @androidx.annotation.NonNull TextView itemTitle, @androidx.annotation.NonNull android.widget.TextView itemSubtitle,
      @androidx.annotation.NonNull ImageView avatar, @androidx.annotation.NonNull TextView timeText,
      @androidx.annotation.NonNull Space itemSpacer, @androidx.annotation.NonNull android.widget.TextView dateText) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.badge = badge;
    this.flag = flag;
    this.status = status;
    this.itemTitle = itemTitle;
    this.itemSubtitle = itemSubtitle;
    this.avatar = avatar;
    this.timeText = timeText;
    this.itemSpacer = itemSpacer;
    this.dateText = dateText;
  }

  @androidx.annotation.NonNull
  public static EventItemBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      // The image id fills thumbnail. Ids and field names differ here and for label below, so
      // match on ids when editing the layout.
      id = com.syrefen.multievent.R.id.image;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.status;
      ImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.itemSubtitle;
      android.widget.TextView itemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitle == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.itemSpacer;
      // A Space view under the itemSpacer id is required like any other child, even though it
      // draws nothing.
      Space itemSpacer = ViewBindings.findChildViewById(rootView, id);
      if (itemSpacer == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.label;
      android.widget.TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // The cast happens only after every child lookup passed; a root of another class throws
      // ClassCastException instead of the NullPointerException used for missing children.
      return new EventItemBinding((EventItemView) rootView, thumbnail, badge, flag, status,
          itemTitle, itemSubtitle, avatar, timeText, itemSpacer, dateText);
    }
    // id holds the id of the failing lookup, e.g. the label id when only dateText is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
