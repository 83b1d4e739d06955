/*
 * Binds twelve required views of the session questions layout into final fields. They cover a
 * progress view, a message and action button, a constraint Group, an image and overlay, the
 * content container, an input field with its icon, a loading view, the questions RecyclerView and
 * a SwipeLayout. bind checks them one by one and fails on the first absent ID. inflate attaches
 * the layout to a parent and binds from there.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeLayout;

import com.syrefen.ui.session.questions.SessionQuestionsLoadingView;
import com.syrefen.ui.widget.CompletableProgressView;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class SessionDetailsBinding {
  private final View root;

  public final CompletableProgressView progress;

  public final TextView message;

  public final Button button;

  /**
   * group is a ConstraintLayout Group, a helper that references other views by ID; here it is
   * looked up like any other view.
   */
  public final Group group;

  /**
   * image and icon are the app's ImageView widget type imported above, not
   * android.widget.ImageView.
   */
  public final ImageView image;

  public final com.allenex.syrefen.ui.common.widget.compat.View overlay;

  public final ConstraintLayout content;

  public final ImageView icon;

  public final EditText input;

  public final SessionQuestionsLoadingView loadingView;

  public final RecyclerView list;

  public final SwipeLayout refresh;

  private SessionDetailsBinding(View root, CompletableProgressView progress, TextView message,
      Button button, Group group, ImageView image,
      com.allenex.syrefen.ui.common.widget.compat.View overlay, ConstraintLayout content,
      ImageView icon, EditText input, SessionQuestionsLoadingView loadingView, RecyclerView list,
      SwipeLayout refresh) {
    this.root = root;
    this.progress = progress;
    this.message = message;
    this.button = button;
    this.group = group;
    this.image = image;
    this.overlay = overlay;
    this.content = content;
    this.icon = icon;
    this.input = input;
    this.loadingView = loadingView;
    this.list = list;
    this.refresh = refresh;
  }

  /**
   * Twelve lookups run in field order, and id is overwritten before each one. When a lookup
   * returns null, the break leaves id on exactly that view. A view declared with another class at
   * one of these IDs throws ClassCastException at its assignment instead.
   */
  public static SessionDetailsBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.progressView;
      CompletableProgressView progress = ViewBindings.findChildViewById(root, id);
      if (progress == null) {
        break missingId;
      }

      id = Ids.messageText;
      TextView message = ViewBindings.findChildViewById(root, id);
      if (message == null) {
        break missingId;
      }

      id = Ids.actionButton;
      Button button = ViewBindings.findChildViewById(root, id);
      if (button == null) {
        break missingId;
      }

      id = Ids.group;
      Group group = ViewBindings.findChildViewById(root, id);
      if (group == null) {
        break missingId;
      }

      id = Ids.image;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = Ids.overlay;
      com.allenex.syrefen.ui.common.widget.compat.View overlay = ViewBindings.findChildViewById(root, id);
      if (overlay == null) {
        break missingId;
      }

      id = Ids.content;
      ConstraintLayout content = ViewBindings.findChildViewById(root, id);
      if (content == null) {
        break missingId;
      }

      // icon comes from Ids.inputIcon. Below, list comes from Ids.questionsList and refresh from
      // Ids.swipeLayout, so field and ID names differ.
      id = Ids.inputIcon;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = Ids.input;
      EditText input = ViewBindings.findChildViewById(root, id);
      if (input == null) {
        break missingId;
      }

      id = Ids.loadingView;
      SessionQuestionsLoadingView loadingView = ViewBindings.findChildViewById(root, id);
      if (loadingView == null) {
        break missingId;
      }

      id = Ids.questionsList;
      RecyclerView list = ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      id = Ids.swipeLayout;
      SwipeLayout refresh = ViewBindings.findChildViewById(root, id);
      if (refresh == null) {
        break missingId;
      }

      return new SessionDetailsBinding(root, progress, message, button, group, image,
          overlay, content, icon, input, loadingView, list, refresh);
    }
    // For example, with every view present except the swipe layout, id equals Ids.swipeLayout here
    // and its resource name goes into the exception.
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * Inflates the session questions layout attached to parent, then binds parent, so all twelve
   * views must end up under it.
   */
  public static SessionDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.sessionQuestions, parent);
    return bind(parent);
  }
}
