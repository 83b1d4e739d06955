/*
 * Sends a topDrawerClose event for the view tag given at construction, with an empty map as its
 * payload, so listeners learn only that it happened.
 */
package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.Event;

public class DrawerCloseEvent extends Event<DrawerCloseEvent> {

    public DrawerCloseEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "topDrawerClose";
    }

    @Override
    public short getCoalescingKey() {
        // Every instance returns key 0, so the key never tells one close event from another.
        return 0;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
