/*
 * Binds the five required child views of a calendar layout into final fields: the calendar, the
 * header container, the title and the previous and next arrows. It works from an existing view or
 * by inflating into a parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kizitonwose.calendarview.CalendarView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class CalendarBinding {
  private final View root;

  public final CalendarView calendar;

  public final LinearLayout container;

  public final TextView title;

  public final ImageView prevButton;

  public final ImageView nextButton;

  private CalendarBinding(View root, CalendarView calendar, LinearLayout container, TextView title,
      ImageView prevButton, ImageView nextButton) {
    this.root = root;
    this.calendar = calendar;
    this.container = container;
    this.title = title;
    this.prevButton = prevButton;
    this.nextButton = nextButton;
  }

  /**
   * Lookups run in field order and stop at the first null. Because id is reassigned before each
   * lookup, the exception below names that missing view. A view of the wrong class makes the
   * generic assignment throw ClassCastException instead.
   */
  public static CalendarBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.calendarView;
      CalendarView calendar = ViewBindings.findChildViewById(root, id);
      if (calendar == null) {
        break missingId;
      }

      id = Ids.headerContainer;
      LinearLayout container = ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = Ids.calendarTitle;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = Ids.previousButton;
      ImageView prevButton = ViewBindings.findChildViewById(root, id);
      if (prevButton == null) {
        break missingId;
      }

      id = Ids.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(root, id);
      if (nextButton == null) {
        break missingId;
      }

      return new CalendarBinding(root, calendar, container, title, prevButton, nextButton);
    }
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * Inflates the calendar layout attached to parent, then binds against parent itself, so the
   * views are searched under the supplied container. parent must not be null.
   */
  public static CalendarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.calendar, parent);
    return bind(parent);
  }
}
