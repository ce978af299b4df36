package com.akamai.amp.config;

/**
 * A configuration the app gives in code instead of through a config URL or JSON.
 */
public class AMPConfig {
    /**
     * Makes this the player's configuration: nothing is left to load.
     */
    public void assignConfigToPlayer() {
        Config.getConfig().configLoaded = true;
    }
}
