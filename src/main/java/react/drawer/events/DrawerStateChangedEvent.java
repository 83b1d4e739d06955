/*
 * Reports a drawer state integer: the constructor keeps it, and dispatch sends
 * topDrawerStateChanged for the view tag with a one-entry map keyed drawerState.
 */
package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.Event;

public class DrawerStateChangedEvent extends Event<DrawerStateChangedEvent> {
    private final int drawerState;

    public DrawerStateChangedEvent(int viewId, int state) {
        super(viewId);
        drawerState = state;
    }

    @Override
    public String getEventName() {
        return "topDrawerStateChanged";
    }

    @Override
    public short getCoalescingKey() {
        return 0;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), buildParams());
    }

    public int getDrawerState() {
        return drawerState;
    }

    private WritableMap buildParams() {
        WritableMap writableMap = Arguments.createMap();
        // The int is stored as a double, so state 2 reaches the map as 2.0; every int fits exactly
        // in a double, so no value is rounded.
        writableMap.putDouble("drawerState", getDrawerState());

        return writableMap;
    }
}
