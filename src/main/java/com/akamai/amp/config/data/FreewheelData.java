package com.akamai.amp.config.data;

/**
 * Freewheel ads settings carried with an ad's info.
 */
public class FreewheelData {
}
