// Stand-in for the Firebase Provider interface.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
