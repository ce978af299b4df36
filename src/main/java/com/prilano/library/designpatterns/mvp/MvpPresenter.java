package com.prilano.library.designpatterns.mvp;

import java.util.Optional;

/**
 * Base presenter interface which represents the presenter in the MVP pattern. <br>
 * MVP is a UI pattern which is a derivative of MVC (Model-View-Controller).
 */
public interface MvpPresenter<T> {

    void setView(T view);

    void start();


    void stop();

    void destroy();

    /**
     * The view is exposed as an Optional because a presenter may have no view attached, before
     * setView or after it is dropped.
     */
    Optional<T> getView();
}
