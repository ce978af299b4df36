/*
 * Joins a state-receiving view with an optionally present presenter of type T.
 */
package com.prilano.library.designpatterns.mvp;

import com.prilano.library.designpatterns.state.StateView;

import java.util.Optional;

public interface MvpStateView<T, S> extends StateView<S> {

    Optional<T> getPresenter();

    void setPresenter(T presenter);
}
