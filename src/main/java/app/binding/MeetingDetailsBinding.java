/*
 * Binds the meeting details screen: twenty-five required entries under a root view. Four of these
 * are item rows, and each row is passed on to its own binding class. inflate attaches the details
 * layout to a given parent and binds from that parent, while bind walks the ids in a fixed order
 * and builds the object only after every lookup succeeded. A failure at any step throws before the
 * next lookup runs. The exception comes either from here, naming the missing id, or from inside a
 * nested item binding, naming that row's missing child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.meetings.ResourceIds;
import com.allenex.syrefen.ui.common.view.ErrorView;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.allenex.syrefen.ui.common.view.PlaceholderView;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class MeetingDetailsBinding {
   /**
    * This is the root passed to bind; when the binding comes from inflate, it is the parent
    * argument.
    */
   private final View rootView;
   public final Button confirmButton;
   public final ImageView avatarView;
   public final TextView titleView;
   public final Barrier topBarrier;
   public final ConstraintLayout contentLayout;
   public final Barrier bottomBarrier;
   public final TextView subtitleView;
   /**
    * Nested binding built from the speaker row. The row view itself is not stored as a field and
    * can be reached only through speakerItem.getRoot().
    */
   public final TextItemBinding speakerItem;
   public final TextView roomView;
   /**
    * The time row is bound with SplitItemBinding, so it must be a ConstraintLayout holding header,
    * footer, icon and label children.
    */
   public final SplitItemBinding timeItem;
   /**
    * The date row goes through ActionItemBinding and needs the same ConstraintLayout root and four
    * children as the time row.
    */
   public final ActionItemBinding dateItem;
   public final PlaceholderView placeholderView;
   public final ErrorView errorView;
   public final LoadingView loadingView;
   public final View descriptionView;
   /**
    * The attendee row goes through ThumbItemBinding, which needs a ConstraintLayout root with a
    * header, two icons and a label.
    */
   public final ThumbItemBinding attendeeItem;
   public final TextView locationView;
   public final Button actionButton;
   public final ScrollView scrollView;
   public final View separatorView;
   public final Group detailsGroup;
   public final LinearLayout infoContainer;
   public final View dividerView;
   public final EditText noteField;
   public final TextView footerView;

   private MeetingDetailsBinding(View rootView, Button confirmButton, ImageView avatarView, TextView titleView, Barrier topBarrier, ConstraintLayout contentLayout, Barrier bottomBarrier, TextView subtitleView, TextItemBinding speakerItem, TextView roomView, SplitItemBinding timeItem, ActionItemBinding dateItem, PlaceholderView placeholderView, ErrorView errorView, LoadingView loadingView, View descriptionView, ThumbItemBinding attendeeItem, TextView locationView, Button actionButton, ScrollView scrollView, View separatorView, Group detailsGroup, LinearLayout infoContainer, View dividerView, EditText noteField, TextView footerView) {
      this.rootView = rootView;
      this.confirmButton = confirmButton;
      this.avatarView = avatarView;
      this.titleView = titleView;
      this.topBarrier = topBarrier;
      this.contentLayout = contentLayout;
      this.bottomBarrier = bottomBarrier;
      this.subtitleView = subtitleView;
      this.speakerItem = speakerItem;
      this.roomView = roomView;
      this.timeItem = timeItem;
      this.dateItem = dateItem;
      this.placeholderView = placeholderView;
      this.errorView = errorView;
      this.loadingView = loadingView;
      this.descriptionView = descriptionView;
      this.attendeeItem = attendeeItem;
      this.locationView = locationView;
      this.actionButton = actionButton;
      this.scrollView = scrollView;
      this.separatorView = separatorView;
      this.detailsGroup = detailsGroup;
      this.infoContainer = infoContainer;
      this.dividerView = dividerView;
      this.noteField = noteField;
      this.footerView = footerView;
   }

   /**
    * Uses the same attach-then-bind flow as the other screens. A null parent is rejected with a
    * NullPointerException whose message is "parent", before anything is inflated.
    */
   public static MeetingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      // With a non-null root, the two-argument inflate attaches the new views to parent and
      // returns parent, so its return value is not needed here.
      inflater.inflate(MeetingsLayoutIds.meetingDetails, parent);
      return bind(parent);
   }

   /**
    * Looks up each entry in field order, one nesting level per lookup, so a later lookup runs only
    * after all earlier ones returned non-null. Example: if confirmButton and avatarView exist but
    * titleView does not, id ends as ResourceIds.titleView, nothing after it is searched, and the
    * exception names titleView.
    */
   public static MeetingDetailsBinding bind(View rootView) {
      // id is reassigned right before each lookup so that, on failure, the shared throw at the end
      // can name exactly the view that was missing.
      int id = ResourceIds.confirmButton;
      Button view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         id = ResourceIds.avatarView;
         ImageView view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            id = ResourceIds.titleView;
            TextView view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 != null) {
               id = ResourceIds.topBarrier;
               Barrier view4 = ViewBindings.findChildViewById(rootView, id);
               if (view4 != null) {
                  id = ResourceIds.contentLayout;
                  ConstraintLayout view5 = ViewBindings.findChildViewById(rootView, id);
                  if (view5 != null) {
                     id = ResourceIds.bottomBarrier;
                     Barrier view6 = ViewBindings.findChildViewById(rootView, id);
                     if (view6 != null) {
                        id = ResourceIds.subtitleView;
                        TextView view7 = ViewBindings.findChildViewById(rootView, id);
                        if (view7 != null) {
                           id = ResourceIds.speakerItem;
                           // The speaker row is first found as a plain View; only its presence is
                           // checked at this level.
                           View view8 = ViewBindings.findChildViewById(rootView, id);
                           if (view8 != null) {
                              // TextItemBinding.bind checks the row's own children and throws with
                              // the first missing child's id. An incomplete row therefore stops
                              // this bind before roomView is looked up, and the row must also be a
                              // ConstraintLayout or the cast inside fails.
                              TextItemBinding view9 = TextItemBinding.bind(view8);
                              id = ResourceIds.roomView;
                              TextView view10 = ViewBindings.findChildViewById(rootView, id);
                              if (view10 != null) {
                                 id = ResourceIds.timeItem;
                                 View view11 = ViewBindings.findChildViewById(rootView, id);
                                 if (view11 != null) {
                                    // The time row follows the same two steps: find the container
                                    // here, then let SplitItemBinding check its children and its
                                    // ConstraintLayout root.
                                    SplitItemBinding view12 = SplitItemBinding.bind(view11);
                                    id = ResourceIds.dateItem;
                                    View view13 = ViewBindings.findChildViewById(rootView, id);
                                    if (view13 != null) {
                                       // The date row is checked the same way through
                                       // ActionItemBinding; a failure there throws that class's
                                       // exception, not the one at the end of this method.
                                       ActionItemBinding view14 = ActionItemBinding.bind(view13);
                                       id = ResourceIds.placeholderView;
                                       PlaceholderView view15 = ViewBindings.findChildViewById(rootView, id);
                                       if (view15 != null) {
                                          id = ResourceIds.errorView;
                                          ErrorView view16 = ViewBindings.findChildViewById(rootView, id);
                                          if (view16 != null) {
                                             id = ResourceIds.loadingView;
                                             LoadingView view17 = ViewBindings.findChildViewById(rootView, id);
                                             if (view17 != null) {
                                                id = ResourceIds.descriptionView;
                                                View view18 = ViewBindings.findChildViewById(rootView, id);
                                                if (view18 != null) {
                                                   id = ResourceIds.attendeeItem;
                                                   View view19 = ViewBindings.findChildViewById(rootView, id);
                                                   if (view19 != null) {
                                                      // id still holds attendeeItem at this point, but a
                                                      // failure inside ThumbItemBinding.bind throws its
                                                      // own exception naming the missing child of the row.
                                                      ThumbItemBinding view20 = ThumbItemBinding.bind(view19);
                                                      id = ResourceIds.locationView;
                                                      TextView view21 = ViewBindings.findChildViewById(rootView, id);
                                                      if (view21 != null) {
                                                         id = ResourceIds.actionButton;
                                                         Button view22 = ViewBindings.findChildViewById(rootView, id);
                                                         if (view22 != null) {
                                                            id = ResourceIds.scrollView;
                                                            ScrollView view23 = ViewBindings.findChildViewById(rootView, id);
                                                            if (view23 != null) {
                                                               id = ResourceIds.separatorView;
                                                               View view24 = ViewBindings.findChildViewById(rootView, id);
                                                               if (view24 != null) {
                                                                  id = ResourceIds.detailsGroup;
                                                                  Group view25 = ViewBindings.findChildViewById(rootView, id);
                                                                  if (view25 != null) {
                                                                     id = ResourceIds.infoContainer;
                                                                     LinearLayout view26 = ViewBindings.findChildViewById(rootView, id);
                                                                     if (view26 != null) {
                                                                        id = ResourceIds.dividerView;
                                                                        View view27 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (view27 != null) {
                                                                           id = ResourceIds.noteField;
                                                                           EditText view28 = ViewBindings.findChildViewById(rootView, id);
                                                                           if (view28 != null) {
                                                                              id = ResourceIds.footerView;
                                                                              TextView view29 = ViewBindings.findChildViewById(rootView, id);
                                                                              if (view29 != null) {
                                                                                 // The raw row views view8, view11, view13 and view19
                                                                                 // are left out; their nested bindings are passed in
                                                                                 // their place, in constructor order.
                                                                                 return new MeetingDetailsBinding(rootView, view1, view2, view3, view4, view5, view6, view7, view9, view10, view12, view14, view15, view16, view17, view18, view20, view21, view22, view23, view24, view25, view26, view27, view28, view29);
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

      // Reached only after a failed lookup in this method. getResourceName expands the id into the
      // full resource name and throws Resources.NotFoundException itself if the id has none.
      String resourceName = rootView.getResources().getResourceName(id);
      // The failure is reported as NullPointerException instead of a null return, so callers never
      // see a partly filled binding.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
