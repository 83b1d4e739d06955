/*
 * Binds the eighteen required views of the event_details layout to public fields. bind checks each
 * id in a fixed order within a labeled block. A null lookup breaks out with id holding the failing
 * id, and that id's resource name is thrown in a NullPointerException, so only the first missing
 * view is reported. inflate inflates the layout into a non-null parent and runs bind over the
 * parent's children. The generic lookup takes its type from each local variable, so a view of the
 * wrong class under an id throws ClassCastException instead.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.syrefen.multievent.ui.details.EventHeaderView;
import com.syrefen.toolbar.Toolbar;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Built only through bind; the private constructor just stores the views that bind found.
 */
public final class EventDetailsBinding {
  private final View rootView;

  @androidx.annotation.NonNull
  public final AppBarLayout appBar;

  @androidx.annotation.NonNull
  public final ImageView image;

  @androidx.annotation.NonNull
  public final ConstraintLayout contentLayout;

  @androidx.annotation.NonNull
  public final View divider;

  /**
   * Filled from the panel id, the same id SearchListBinding reads as a FrameLayout for its
   * overlay.
   */
  @androidx.annotation.NonNull
  public final LinearLayout infoRow;

  @androidx.annotation.NonNull
  public final ImageView coverImage;

  @androidx.annotation.NonNull
  public final LinearLayout dateRow;

  @androidx.annotation.NonNull
  public final TextView dateText;

  /**
   * Typed as the com.syrefen.widget TextView, unlike dateText and locationText, so the view under
   * priceText must be of that class.
   */
  @androidx.annotation.NonNull
  public final com.syrefen.widget.TextView priceText;

  @androidx.annotation.NonNull
  public final LinearLayout tagsRow;

  @androidx.annotation.NonNull
  public final LinearLayout detailsRow;

  @androidx.annotation.NonNull
  public final EventHeaderView headerView;

  @androidx.annotation.NonNull
  public final ImageView shareIcon;

  @androidx.annotation.NonNull
  public final TextView locationText;

  /**
   * scrollView and bottomSpacer are found by ids of the same names anywhere among the root's
   * descendants, not only among its direct children.
   */
  @androidx.annotation.NonNull
  public final NestedScrollView scrollView;

  @androidx.annotation.NonNull
  public final View bottomSpacer;

  /**
   * Typed as the Toolbar imported from com.syrefen.toolbar.
   */
  @androidx.annotation.NonNull
  public final Toolbar toolbar;

  @androidx.annotation.NonNull
  public final TextView titleText;

  /**
   * Takes rootView first, then the views in the same order in which bind looks them up.
   */
  private EventDetailsBinding(@androidx.annotation.NonNull View rootView,
      @androidx.annotation.NonNull AppBarLayout appBar, @androidx.annotation.NonNull ImageView image,
      @androidx.annotation.NonNull ConstraintLayout contentLayout, @androidx.annotation.NonNull View divider,
      @androidx.annotation.NonNull LinearLayout infoRow, @androidx.annotation.NonNull ImageView coverImage,
      @androidx.annotation.NonNull LinearLayout dateRow, @androidx.annotation.NonNull TextView dateText,
      @androidx.annotation.NonNull com.syrefen.widget.TextView priceText, @androidx.annotation.NonNull LinearLayout tagsRow,
      @androidx.annotation.NonNull LinearLayout detailsRow, @androidx.annotation.NonNull EventHeaderView headerView,
      @androidx.annotation.NonNull ImageView shareIcon, @androidx.annotation.NonNull TextView locationText,
      @androidx.annotation.NonNull NestedScrollView scrollView, @androidx.annotation.NonNull View bottomSpacer,
      @androidx.annotation.NonNull Toolbar toolbar, @androidx.annotation.NonNull TextView titleText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.image = image;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.infoRow = infoRow;
    this.coverImage = coverImage;
    this.dateRow = dateRow;
    this.dateText = dateText;
    this.priceText = priceText;
    this.tagsRow = tagsRow;
    this.detailsRow = detailsRow;
    this.headerView = headerView;
    this.shareIcon = shareIcon;
    this.locationText = locationText;
    this.scrollView = scrollView;
    this.bottomSpacer = bottomSpacer;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  @androidx.annotation.NonNull
  public static EventDetailsBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from appBar down to titleText. If several views are missing, the exception
      // names the earliest in this order, e.g. appBar rather than toolbar.
      id = com.syrefen.multievent.R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The panel id feeds the infoRow field, so a change to either the id or the field must keep
      // this pairing.
      id = com.syrefen.multievent.R.id.panel;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.dateRow;
      LinearLayout dateRow = ViewBindings.findChildViewById(rootView, id);
      if (dateRow == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.priceText;
      // The declared type of the local fixes the generic result, so a view of another class under
      // priceText fails the cast here rather than later at use.
      com.syrefen.widget.TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.tagsRow;
      LinearLayout tagsRow = ViewBindings.findChildViewById(rootView, id);
      if (tagsRow == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.detailsRow;
      LinearLayout detailsRow = ViewBindings.findChildViewById(rootView, id);
      if (detailsRow == null) {
        break missingId;
      }

      // headerView must be an EventHeaderView; that check happens in this assignment, not inside
      // ViewBindings.
      id = com.syrefen.multievent.R.id.headerView;
      EventHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.shareIcon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.bottomSpacer;
      View bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      // toolbar and titleText are the last two checks, so their absence is reported only after
      // every earlier view is present.
      id = com.syrefen.multievent.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the argument order must match the
      // constructor's parameter list.
      return new EventDetailsBinding(rootView, appBar, image, contentLayout, divider, infoRow, coverImage, dateRow, dateText, priceText, tagsRow, detailsRow, headerView, shareIcon, locationText, scrollView, bottomSpacer, toolbar, titleText);
    }
    // Converts the failing id to its resource name so that the message names the missing view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static EventDetailsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before inflation starts.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(com.syrefen.multievent.R.layout.event_details, parent);
    // bind searches the parent's children, so the layout's views must already have been attached
    // to the parent by the call above.
    return bind(parent);
  }
}
