// Stand-in for the Firebase ComponentRegistrar: a type that ComponentDiscovery instantiates by name.
package com.google.firebase.components;

public interface ComponentRegistrar {
}
