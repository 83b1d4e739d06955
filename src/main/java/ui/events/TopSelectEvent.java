/*
 * React Native view event that sends a selected position from a native view to JavaScript under
 * the name topSelect, as a map with a single position entry.
 */
package ui.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class TopSelectEvent extends Event<TopSelectEvent> {
    private final int position;

    public TopSelectEvent(int viewId, int position) {
        super(viewId);
        this.position = position;
    }

    private WritableMap createPayload() {
        WritableMap payload = Arguments.createMap();
        payload.putInt("position", position);
        return payload;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A fresh payload map is built on every dispatch and addressed by the view id passed to
        // the constructor.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), createPayload());
    }

    @Override
    public String getEventName() {
        return "topSelect";
    }
}
