// Stand-in for the Firebase Event: a payload of a given type.
package com.google.firebase.events;

public class Event<T> {
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
