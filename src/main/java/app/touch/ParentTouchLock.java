/*
 * Holds one view id and one parent. lockParent records the id and stops that parent from
 * intercepting touches. shouldInterceptTouch then claims events for the view with that id, and
 * reset undoes both.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ParentTouchLock implements TouchInterceptor {
    @Nullable
    private ViewParent lockedParent;
    /**
     * -1 means no view is locked.
     */
    private volatile int lockedId = -1;

    private void releaseParent() {
        if (lockedParent != null) {
            lockedParent.requestDisallowInterceptTouchEvent(false);
            lockedParent = null;
        }
    }

    @Override
    public boolean shouldInterceptTouch(@NonNull final ViewGroup view, @NonNull final MotionEvent event) {
        // Read once so all three checks see the same value; ACTION_UP is never intercepted.
        final int actualId = this.lockedId;
        return actualId != -1 && event.getAction() != MotionEvent.ACTION_UP && view.getId() == actualId;
    }

    public void reset() {
        lockedId = -1;
        releaseParent();
    }

    public void lockParent(final int id, @Nullable final ViewParent parent) {
        lockedId = id;
        // The previous parent is released first, so at most one parent stays disallowed.
        releaseParent();

        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            lockedParent = parent;
        }
    }
}
