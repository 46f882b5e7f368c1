// Stand-in for the Firebase ComponentRuntime members that RegistrarProvider and DeliveryRunnable call.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class ComponentRuntime {
    /** Sets provider into optionalProvider. */
    public static void setProvider(OptionalProvider optionalProvider, Provider provider) {
        optionalProvider.set(provider);
    }

    public static final class Builder {
        /** Hands back the registrar. */
        public static ComponentRegistrar registrarOf(ComponentRegistrar registrar) {
            return registrar;
        }
    }
}
