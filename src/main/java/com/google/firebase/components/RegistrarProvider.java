package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * get() does its work on every call; nothing is kept between calls, and type 0 needs a String
 * value.
 */
public final class RegistrarProvider implements Provider {
  public final int type;
  public final Object value;

  public RegistrarProvider(Object value, int type) {
    this.type = type;
    this.value = value;
  }

  @Override
  public final Object get() {
    // The type chosen at construction decides how value is cast; any type other than 0 treats value
    // as a ComponentRegistrar.
    switch (type) {
      case 0 :
        return ComponentDiscovery.instantiate((String) value);
      default :
        return ComponentRuntime.Builder.registrarOf((ComponentRegistrar) value);
    }
  }
}
