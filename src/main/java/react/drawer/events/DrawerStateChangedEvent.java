package react.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.c_2;

public class DrawerStateChangedEvent extends c_2<DrawerStateChangedEvent> {
    private final int drawerState;

    public DrawerStateChangedEvent(int viewId, int state) {
        super(viewId);
        drawerState = state;
    }

    @Override
    public String f() {
        return "topDrawerStateChanged";
    }

    @Override
    public short e() {
        return 0;
    }

    /**
     * Sends the state in a one-entry map built by buildParams.
     */
    @Override
    public void c(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(i(), f(), buildParams());
    }

    public int getDrawerState() {
        return drawerState;
    }

    private WritableMap buildParams() {
        WritableMap writableMap = Arguments.createMap();
        // The int state is sent as a double. For example, 2 becomes 2.0, and every int converts
        // exactly.
        writableMap.putDouble("drawerState", getDrawerState());

        return writableMap;
    }
}
