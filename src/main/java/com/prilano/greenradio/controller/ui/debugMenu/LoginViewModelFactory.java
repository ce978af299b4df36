/*
 * Supplies LoginViewModel to ViewModelProvider, building each one with the repository that
 * LoginRepository.getInstance returns for a new LoginDataSource; any other requested class throws
 * IllegalArgumentException.
 */
package com.prilano.greenradio.controller.ui.debugMenu;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.greenradio.controller.ui.debugMenu.data.LoginDataSource;
import com.prilano.greenradio.controller.ui.debugMenu.data.LoginRepository;

/**
 * ViewModel provider factory to instantiate LoginViewModel.
 * Required given LoginViewModel has a non-empty constructor
 */
public class LoginViewModelFactory implements ViewModelProvider.Factory {

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so a request for ViewModel.class yields a
        // LoginViewModel too.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(LoginRepository.getInstance(new LoginDataSource()));
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
