/*
 * Carries a drawer offset to the JavaScript side: the constructor stores the float, and dispatch
 * sends topDrawerSlide for the view tag with the map that buildParams fills.
 */
package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.Event;

public class DrawerSlideEvent extends Event<DrawerSlideEvent> {
    private final float offset;

    public DrawerSlideEvent(int viewId, float drawerOffset) {
        super(viewId);
        offset = drawerOffset;
    }

    @Override
    public String getEventName() {
        return "topDrawerSlide";
    }

    @Override
    public short getCoalescingKey() {
        return 0;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), buildParams());
    }

    public float getOffset() {
        return offset;
    }

    private WritableMap buildParams() {
        WritableMap writableMap = Arguments.createMap();
        // putDouble widens the float, so 0.25f arrives as exactly 0.25, while a value such as 0.1f
        // arrives with extra float rounding digits.
        writableMap.putDouble("offset", getOffset());

        return writableMap;
    }
}
