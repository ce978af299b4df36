package com.akamai.amp.config.data.heartbeat;

/**
 * Heartbeat service settings from the config.
 */
public class HeartbeatConfigurationData {
}
