/*
 * Keeps a single LoginRepository per process, built over a LoginDataSource.
 */
package com.prilano.greenradio.controller.ui.debugMenu.data;

/**
 * The one repository of the debug-menu login, over its data source.
 */
public class LoginRepository {
    private static volatile LoginRepository instance;

    private final LoginDataSource dataSource;

    private LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The first call creates the instance with its data source; later calls return that same
     * instance and ignore their argument.
     */
    public static LoginRepository getInstance(LoginDataSource dataSource) {
        if (instance == null) {
            instance = new LoginRepository(dataSource);
        }
        return instance;
    }
}
