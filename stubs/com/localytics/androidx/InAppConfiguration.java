// Stand-in for the Localytics SDK (analytics and messaging service, not served): plain, nothing is sent.
package com.localytics.androidx;

public class InAppConfiguration {
}
