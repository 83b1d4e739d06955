/*
 * Binds eleven required views of the search_list layout to public fields. bind checks each id in a
 * fixed order inside a labeled block and throws a NullPointerException naming the first id whose
 * lookup returned null. inflate inflates the layout into a non-null parent and binds against that
 * parent, so lookups search the parent's children rather than a single returned view.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Built only by bind through the private constructor, so every field is non-null once an instance
 * exists.
 */
public final class SearchListBinding {
  private final View rootView;

  @androidx.annotation.NonNull
  public final FrameLayout container;

  /**
   * Filled from the searchIcon id.
   */
  @androidx.annotation.NonNull
  public final ImageView icon;

  @androidx.annotation.NonNull
  public final ImageButton backButton;

  /**
   * Filled from the panel id. It is a FrameLayout here, while EventDetailsBinding reads the same
   * id as a LinearLayout, so each layout must use the class its own binding expects.
   */
  @androidx.annotation.NonNull
  public final FrameLayout overlay;

  @androidx.annotation.NonNull
  public final TextView emptyText;

  @androidx.annotation.NonNull
  public final RecyclerView list;

  @androidx.annotation.NonNull
  public final EditText searchField;

  @androidx.annotation.NonNull
  public final TextView hintText;

  /**
   * Typed as the Material CircularProgressIndicator, so the view under the progress id must be
   * that class.
   */
  @androidx.annotation.NonNull
  public final CircularProgressIndicator progress;

  @androidx.annotation.NonNull
  public final ConstraintLayout content;

  @androidx.annotation.NonNull
  public final LinearLayout footer;

  private SearchListBinding(@androidx.annotation.NonNull View rootView,
      @androidx.annotation.NonNull FrameLayout container, @androidx.annotation.NonNull ImageView icon,
      @androidx.annotation.NonNull ImageButton backButton, @androidx.annotation.NonNull FrameLayout overlay,
      @androidx.annotation.NonNull TextView emptyText, @androidx.annotation.NonNull RecyclerView list,
      @androidx.annotation.NonNull EditText searchField, @androidx.annotation.NonNull TextView hintText,
      @androidx.annotation.NonNull CircularProgressIndicator progress,
      @androidx.annotation.NonNull ConstraintLayout content, @androidx.annotation.NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.backButton = backButton;
    this.overlay = overlay;
    this.emptyText = emptyText;
    this.list = list;
    this.searchField = searchField;
    this.hintText = hintText;
    this.progress = progress;
    this.content = content;
    this.footer = footer;
  }

  @androidx.annotation.NonNull
  public static SearchListBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      // container is checked first, so a layout missing it reports container even if later views
      // are also missing.
      id = com.syrefen.multievent.R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.searchIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.panel;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // emptyText is the same id that CollapsingListBinding reads into its titleText field.
      id = com.syrefen.multievent.R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.searchField;
      // Typed as EditText; a view of another class under searchField throws ClassCastException in
      // this assignment.
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // progress is looked up after hintText, so if both are missing, hintText is the one named.
      id = com.syrefen.multievent.R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Runs only when all eleven lookups passed; the arguments follow the constructor order.
      return new SearchListBinding(rootView, container, icon, backButton, overlay, emptyText, list, searchField, hintText, progress, content, footer);
    }
    // Uses the id left by the last attempted lookup, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static SearchListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.NonNull ViewGroup parent) {
    // A null parent throws here with the message parent, before any inflation.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(com.syrefen.multievent.R.layout.search_list, parent);
    // The two-argument inflate attaches the layout to parent, and bind then searches parent's
    // children for the eleven ids.
    return bind(parent);
  }
}
