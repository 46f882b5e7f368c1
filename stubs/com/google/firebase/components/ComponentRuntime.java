// Stand-in for the Firebase ComponentRuntime members that d and g_2 call.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class ComponentRuntime {
    /** Sets provider into optionalProvider. */
    public static void d(OptionalProvider optionalProvider, Provider provider) {
        optionalProvider.set(provider);
    }

    public static final class Builder {
        /** Hands back the registrar. */
        public static ComponentRegistrar a(ComponentRegistrar registrar) {
            return registrar;
        }
    }
}
