package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

/**
 * Two kinds of deferred delivery chosen by type; since target and payload are plain Objects, their
 * pairing is only checked when run.
 */
public final class DeliveryRunnable implements Runnable {
  public final int type;
  public final Object target;
  public final Object payload;

  public DeliveryRunnable(Object target, Object payload, int type) {
    this.type = type;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // Type 0 expects target and payload to be an OptionalProvider and a Provider; any other type
    // expects a Map.Entry and an Event, and a wrong pair fails with a ClassCastException.
    switch (type) {
      case 0 :
        ComponentRuntime.setProvider((OptionalProvider) target, (Provider) payload);
        return;
      default :
        EventBus.deliver((Map.Entry) target, (Event) payload);
        return;
    }
  }
}
