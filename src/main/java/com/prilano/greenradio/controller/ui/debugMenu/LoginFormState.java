/*
 * Holds one validation result for the login form: the error constructor records a password error
 * and always marks the data invalid, while the boolean constructor clears the error and takes
 * validity as given.
 */
package com.prilano.greenradio.controller.ui.debugMenu;

import androidx.annotation.Nullable;

/**
 * Data validation state of the login form.
 */
class LoginFormState {
    private Integer passwordError;
    private boolean isDataValid;

    LoginFormState(@Nullable Integer passwordError) {
        this.passwordError = passwordError;
        this.isDataValid = false;
    }

    LoginFormState(boolean isDataValid) {
        this.passwordError = null;
        this.isDataValid = isDataValid;
    }

    @Nullable
    Integer getPasswordError() {
        return passwordError;
    }

    boolean isDataValid() {
        return isDataValid;
    }
}
