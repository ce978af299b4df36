package com.akamai.amp.config.data;

/**
 * IMA ads settings carried with an ad's info.
 */
public class IMAData {
}
