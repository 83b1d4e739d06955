/*
 * Sends topDrawerOpen for the view tag passed to the constructor; dispatch attaches an empty map,
 * so listeners receive no data beyond the event itself.
 */
package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.Event;

public class DrawerOpenEvent extends Event<DrawerOpenEvent> {
    public DrawerOpenEvent(int viewId) {
        super(viewId);
    }

    /**
     * This name is what dispatch passes to receiveEvent.
     */
    @Override
    public String getEventName() {
        return "topDrawerOpen";
    }

    @Override
    public short getCoalescingKey() {
        // Constant key 0, shared by every open event.
        return 0;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
