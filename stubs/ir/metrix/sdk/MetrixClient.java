// Stand-in for the Metrix analytics SDK 0.x (ir.metrix.sdk), which no registry serves. Written from
// the app's callers: it sends nothing anywhere. Keeps the names of the events
// reported, in order, in memory.
package ir.metrix.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetrixClient {
    private final List<String> events = new ArrayList<>();

    public synchronized void newEvent(String eventName) {
        events.add(eventName);
    }

    public synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
