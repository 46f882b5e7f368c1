// Stand-in for the Firebase OptionalProvider: a Provider whose delegate is set later.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public class OptionalProvider<T> implements Provider<T> {
    private Provider<T> delegate;

    public void set(Provider<T> provider) {
        delegate = provider;
    }

    @Override
    public T get() {
        return delegate == null ? null : delegate.get();
    }
}
