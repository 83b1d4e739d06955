/*
 * Finds the fourteen required children of the meeting date picker layout and keeps them as public
 * final fields. inflate adds the layout's views to a parent the caller gives and then binds from
 * that parent, while bind can be called on any view that already holds those children. Lookups run
 * in a fixed order and stop at the first one that is missing, so a binding is either created with
 * every field non-null or not created at all.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.ui.date.picker.MeetingDatePicker;
import com.syrefen.toolbar.Toolbar;
import com.allenex.syrefen.ui.common.view.ErrorView;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.allenex.syrefen.ui.common.view.PlaceholderView;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class MeetingDatePickerBinding {
   /**
    * This is the view the children were found under; after inflate it is the parent that was
    * passed in, not a view created by the inflater.
    */
   private final View rootView;
   public final ConstraintLayout layout;
   public final MeetingDatePicker datePicker;
   public final ErrorView errorView;
   public final View divider;
   public final Space spacerTop;
   public final ImageView imageView;
   public final Space spacerBottom;
   public final TextView titleView;
   public final FrameLayout contentFrame;
   public final LoadingView loadingView;
   public final PlaceholderView placeholderView;
   public final Button primaryButton;
   public final Toolbar toolbar;
   public final Button secondaryButton;

   private MeetingDatePickerBinding(View rootView, ConstraintLayout layout, MeetingDatePicker datePicker, ErrorView errorView, View divider, Space spacerTop, ImageView imageView, Space spacerBottom, TextView titleView, FrameLayout contentFrame, LoadingView loadingView, PlaceholderView placeholderView, Button primaryButton, Toolbar toolbar, Button secondaryButton) {
      this.rootView = rootView;
      this.layout = layout;
      this.datePicker = datePicker;
      this.errorView = errorView;
      this.divider = divider;
      this.spacerTop = spacerTop;
      this.imageView = imageView;
      this.spacerBottom = spacerBottom;
      this.titleView = titleView;
      this.contentFrame = contentFrame;
      this.loadingView = loadingView;
      this.placeholderView = placeholderView;
      this.primaryButton = primaryButton;
      this.toolbar = toolbar;
      this.secondaryButton = secondaryButton;
   }

   /**
    * Needs a non-null parent because the views are attached to it and it becomes the search root.
    * A null parent throws NullPointerException with the message "parent" before anything is
    * inflated.
    */
   public static MeetingDatePickerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      // With a non-null root, the two-argument inflate attaches the inflated views to parent, so
      // bind below can find them under parent.
      inflater.inflate(MeetingsLayoutIds.meetingDatePicker, parent);
      return bind(parent);
   }

   /**
    * Checks the children in field order, and each lookup runs only after the previous one returned
    * non-null. Example: if the toolbar is missing, id ends as ResourceIds.toolbar, the secondary
    * button is never looked up, and the exception names the toolbar's resource.
    */
   public static MeetingDatePickerBinding bind(View rootView) {
      // id is overwritten just before each lookup, so after a failed lookup it still holds the id
      // that was not found.
      int id = ResourceIds.datePickerLayout;
      ConstraintLayout view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         id = ResourceIds.datePicker;
         MeetingDatePicker view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            id = ResourceIds.errorView;
            ErrorView view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 != null) {
               id = ResourceIds.divider;
               View view4 = ViewBindings.findChildViewById(rootView, id);
               if (view4 != null) {
                  id = ResourceIds.spacerTop;
                  Space view5 = ViewBindings.findChildViewById(rootView, id);
                  if (view5 != null) {
                     id = ResourceIds.datePickerImage;
                     ImageView view6 = ViewBindings.findChildViewById(rootView, id);
                     if (view6 != null) {
                        id = ResourceIds.spacerBottom;
                        Space view7 = ViewBindings.findChildViewById(rootView, id);
                        if (view7 != null) {
                           id = ResourceIds.datePickerTitle;
                           TextView view8 = ViewBindings.findChildViewById(rootView, id);
                           if (view8 != null) {
                              id = ResourceIds.contentFrame;
                              FrameLayout view9 = ViewBindings.findChildViewById(rootView, id);
                              if (view9 != null) {
                                 id = ResourceIds.loadingView;
                                 LoadingView view10 = ViewBindings.findChildViewById(rootView, id);
                                 if (view10 != null) {
                                    id = ResourceIds.datePickerPlaceholder;
                                    PlaceholderView view11 = ViewBindings.findChildViewById(rootView, id);
                                    if (view11 != null) {
                                       id = ResourceIds.primaryButton;
                                       Button view12 = ViewBindings.findChildViewById(rootView, id);
                                       if (view12 != null) {
                                          id = ResourceIds.toolbar;
                                          Toolbar view13 = ViewBindings.findChildViewById(rootView, id);
                                          if (view13 != null) {
                                             id = ResourceIds.secondaryButton;
                                             Button view14 = ViewBindings.findChildViewById(rootView, id);
                                             if (view14 != null) {
                                                // Reached only when all fourteen lookups returned
                                                // views; the arguments follow constructor order,
                                                // with rootView first.
                                                return new MeetingDatePickerBinding(rootView, view1, view2, view3, view4, view5, view6, view7, view8, view9, view10, view11, view12, view13, view14);
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName turns the failed id into its full resource name for the message; it throws
      // Resources.NotFoundException itself if the id has no name.
      String resourceName = rootView.getResources().getResourceName(id);
      // A missing child is reported as NullPointerException instead of a null return, so callers
      // never get a partly filled binding.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
