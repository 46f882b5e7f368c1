// Stand-in for the Firebase ComponentDiscovery member that RegistrarProvider calls.
package com.google.firebase.components;

public final class ComponentDiscovery {
    /** Instantiates the ComponentRegistrar named by className. */
    public static ComponentRegistrar instantiate(String className) {
        try {
            return (ComponentRegistrar) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not instantiate " + className, e);
        }
    }
}
