package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.c_2;

public class DrawerSlideEvent extends c_2<DrawerSlideEvent> {
    private final float offset;

    public DrawerSlideEvent(int viewId, float drawerOffset) {
        super(viewId);
        offset = drawerOffset;
    }

    @Override
    public String f() {
        return "topDrawerSlide";
    }

    @Override
    public short e() {
        return 0;
    }

    /**
     * Unlike the open and close events, this one sends a map with the offset.
     */
    @Override
    public void c(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(i(), f(), buildParams());
    }

    public float getOffset() {
        return offset;
    }

    private WritableMap buildParams() {
        WritableMap writableMap = Arguments.createMap();
        // The float is widened exactly to double, but its decimal form can change: 0.1f becomes
        // 0.10000000149011612.
        writableMap.putDouble("offset", getOffset());

        return writableMap;
    }
}
