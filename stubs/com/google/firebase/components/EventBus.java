// Stand-in for the Firebase EventBus member that DeliveryRunnable calls.
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

public final class EventBus {
    /** Delivers event to the handler that is the entry's key. */
    public static void deliver(Map.Entry<EventHandler, ?> entry, Event event) {
        entry.getKey().handle(event);
    }
}
