package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class g_2 implements Runnable {
  public final int b;
  public final Object c;
  public final Object d;

  public g_2(Object comp, Object provider, int type) {
    this.b = type;
    this.c = comp;
    this.d = provider;
  }

  @Override
  public final void run() {
    // Type 0 expects c and d to be an OptionalProvider and a Provider; any other type expects a
    // Map.Entry and an Event, and a wrong pair fails with a ClassCastException.
    switch (b) {
      case 0 :
        ComponentRuntime.d((OptionalProvider) c, (Provider) d);
        return;
      default :
        EventBus.a((Map.Entry) c, (Event) d);
        return;
    }
  }
}
