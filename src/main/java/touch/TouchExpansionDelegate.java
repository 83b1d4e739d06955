/*
 * Forwards touch events and accessibility hover events that start inside a fixed rectangle to one
 * target view, rewriting each forwarded event's position. The constructor keeps the rectangle and
 * builds a copy grown by the system touch slop. onTouchEvent and onTouchExplorationHoverEvent
 * share the downInside flag: a down or a hover entry sets it and later events read it. Forwarded
 * hits are moved to the target's centre. Touch events beyond the grown rectangle are moved outside
 * the target, and hover events there clear the flag.
 */
package touch;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchExpansionDelegate extends TouchDelegate {
    private final Rect bounds;

    /**
     * A copy of bounds grown by touchSlop on every side: with bounds (100,100,200,150) and a slop
     * of 8 it becomes (92,92,208,158).
     */
    private final Rect expandedBounds;

    private final View targetView;

    private final int touchSlop;

    /**
     * Set when a gesture starts inside bounds. ACTION_UP leaves it set until the next down or a
     * cancel.
     */
    private boolean downInside;

    /**
     * Creates a delegate that forwards events inside {@code bounds} to {@code delegateView}.
     * Once a gesture has started inside, events stay "hits" within the bounds grown by the
     * touch slop.
     *
     * @param bounds The bounds (see {@link TouchDelegate}) in which this TouchDelegate will
     * forward events.
     * @param delegateView The View that should receive forwarded touch events.
     */
    public TouchExpansionDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
        this.bounds = bounds;

        Context context = delegateView.getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        expandedBounds = new Rect(bounds);
        // Negative insets enlarge the rectangle instead of shrinking it.
        expandedBounds.inset(-this.touchSlop, -this.touchSlop);

        targetView = delegateView;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        boolean handled = false;

        int actionMasked = motionEvent.getActionMasked();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Only the plain bounds decide where a gesture starts; the slop margin applies
                // only to the events that follow.
                hit = bounds.contains(x, y);
                downInside = hit;
                sendToDelegate = hit;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = downInside;
                // A pointer outside bounds but within the slop margin still counts as a hit, which
                // tolerates small drift.
                if (sendToDelegate && !this.expandedBounds.contains(x, y)) {
                    hit = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = downInside;
                // The cancel is still forwarded, and only then is the gesture state cleared.
                downInside = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Multi-touch events are only forwarded when the gesture started inside the bounds
                sendToDelegate = downInside;
                if (sendToDelegate && !this.expandedBounds.contains(x, y)) {
                    hit = false;
                }
                break;
        }

        if (sendToDelegate) {
            if (hit) {
                // Integer division floors the centre, so a width of 45 gives 22.
                motionEvent.setLocation(targetView.getWidth() / 2, targetView.getHeight() / 2);
            } else {
                int touchSlop = this.touchSlop;
                // With a slop of 8 the event lands at (-16,-16), outside the target's own area.
                motionEvent.setLocation(-(touchSlop * 2), -(touchSlop * 2));
            }
            handled = targetView.dispatchTouchEvent(motionEvent);
        }
        return handled;
    }

    @Override
    public boolean onTouchExplorationHoverEvent(MotionEvent motionEvent) {
        if(bounds == null){
            return false;
        }

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        boolean hit = true;

        final boolean isInBounds = bounds.contains(x, y);
        int action = motionEvent.getActionMasked();
        // Hover tracking shares the flag used for touch gestures
        switch (action) {
            case MotionEvent.ACTION_HOVER_MOVE:
                if (isInBounds) {
                    downInside = true;
                } else if (downInside && !expandedBounds.contains(x, y)) {
                    hit = false;
                }
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                downInside = isInBounds;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                downInside = true;
                break;
            default:
        }

        if (downInside) {
            if (hit) {
                motionEvent.setLocation(targetView.getWidth() / 2, targetView.getHeight() / 2);
            } else {
                // The flag is cleared, but this event is still dispatched at its original
                // position.
                downInside = false;
            }
            return targetView.dispatchGenericMotionEvent(motionEvent);
        }
        return false;
    }
}
