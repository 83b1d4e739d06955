package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.c_2;

public class DrawerCloseEvent extends c_2<DrawerCloseEvent> {

    public DrawerCloseEvent(int viewId) {
        super(viewId);
    }

    /**
     * The same string is passed to receiveEvent in c.
     */
    @Override
    public String f() {
        return "topDrawerClose";
    }

    @Override
    public short e() {
        return 0;
    }

    /**
     * Sends an empty map, because this event carries no fields.
     */
    @Override
    public void c(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(i(), f(), Arguments.createMap());
    }
}
