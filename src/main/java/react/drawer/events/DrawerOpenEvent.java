package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.c_2;

public class DrawerOpenEvent extends c_2<DrawerOpenEvent> {
    public DrawerOpenEvent(int viewId) {
        super(viewId);
    }

    /**
     * This name is what c passes to receiveEvent.
     */
    @Override
    public String f() {
        return "topDrawerOpen";
    }

    @Override
    public short e() {
        return 0;
    }

    /**
     * Sends an empty argument map, because there is no payload.
     */
    @Override
    public void c(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(i(), f(), Arguments.createMap());
    }
}
