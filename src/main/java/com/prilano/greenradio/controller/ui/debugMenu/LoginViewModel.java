/*
 * Holds the login repository for the debug-menu login screen; its constructor is package-private,
 * so only code in this package can create it.
 */
package com.prilano.greenradio.controller.ui.debugMenu;

import androidx.lifecycle.ViewModel;

import com.prilano.greenradio.controller.ui.debugMenu.data.LoginRepository;

/**
 * ViewModel of the debug-menu login screen.
 */
public class LoginViewModel extends ViewModel {
    private final LoginRepository loginRepository;

    LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }
}
