// Stand-in for the Firebase EventHandler: what EventBus delivers an Event to.
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
