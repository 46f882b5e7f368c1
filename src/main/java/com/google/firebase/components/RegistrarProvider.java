package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class d implements Provider {
  public final int a;
  public final Object b;

  public d(Object who, int type) {
    this.a = type;
    this.b = who;
  }

  @Override
  public final Object get() {
    // The type chosen at construction decides how b is cast; any type other than 0 treats b as a
    // ComponentRegistrar.
    switch (a) {
      case 0 :
        return ComponentDiscovery.a((String) b);
      default :
        return ComponentRuntime.Builder.a((ComponentRegistrar) b);
    }
  }
}
