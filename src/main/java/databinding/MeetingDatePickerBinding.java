/*
 * Binds the meeting_date_picker layout: two WheelPicker wheels for day and time plus an avatar
 * image. inflate attaches the layout to a required parent and binds that parent as root, and bind
 * checks day_view, time_view, then avatar_view, throwing with the first absent one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.aigestudio.wheelpicker.WheelPicker;
import com.allenex.syrefen.ui.common.widget.ImageView;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the meeting date and time wheels (the meeting_date_picker layout).
 */
public final class MeetingDatePickerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WheelPicker dayView;

  @NonNull
  public final WheelPicker timeView;

  /**
   * This is the imported custom ImageView widget, not android.widget.ImageView, so a view of
   * another class at R.id.avatar_view fails with a ClassCastException when assigned in bind.
   */
  @NonNull
  public final ImageView avatarView;

  private MeetingDatePickerBinding(@NonNull View rootView, @NonNull WheelPicker dayView, @NonNull WheelPicker timeView, @NonNull ImageView avatarView) {
    this.rootView = rootView;
    this.dayView = dayView;
    this.timeView = timeView;
    this.avatarView = avatarView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingDatePickerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaches to parent; the returned view is ignored because bind searches parent itself.
    inflater.inflate(R.layout.meeting_date_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static MeetingDatePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.day_view;
      WheelPicker dayView = ViewBindings.findChildViewById(rootView, id);
      if (dayView == null) {
        break missingId;
      }

      id = R.id.time_view;
      WheelPicker timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      return new MeetingDatePickerBinding(rootView, dayView, timeView, avatarView);
    }
    // Only reached by a break, with id holding the first of the three IDs that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
