package com.prilano.library.designpatterns.mvp;

import java9.util.Optional;

/**
 * Base interface for creating a view object associated with a Presenter in the MVP design pattern.
 *
 * @param <T> - The presenter associated with this view.
 */
public interface MvpView<T> {

    /**
     * Empty when no presenter has been attached to this view yet.
     */
    Optional<T> getPresenter();

    void setPresenter(final T presenter);
}
