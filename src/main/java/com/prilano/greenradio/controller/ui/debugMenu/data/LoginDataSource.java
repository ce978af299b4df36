package com.prilano.greenradio.controller.ui.debugMenu.data;

/**
 * Data source of the debug-menu login.
 */
public class LoginDataSource {
}
