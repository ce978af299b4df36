/*
 * Receives a state value of type T through a single setter.
 */
package com.prilano.library.designpatterns.state;

public interface StateView<T> {

    void setState(final T state);
}
