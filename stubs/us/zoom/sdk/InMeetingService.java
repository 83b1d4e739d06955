package us.zoom.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Zoom SDK's in-meeting service (see ZoomSDK): it keeps the listeners. */
public class InMeetingService {
    private final List<InMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Unlike the SDK, nothing here calls these listeners.
     */
    public void addListener(InMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }
}
