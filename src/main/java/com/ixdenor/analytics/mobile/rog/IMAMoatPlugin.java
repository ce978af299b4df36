/*
 * Holds only the partner code, which the factory passes unchanged to the tracker it makes.
 */
package com.ixdenor.analytics.mobile.rog;

/**
 * Names the IMA tracker that {@link MoatFactory#createCustomTracker(IMAMoatPlugin)} makes, for the
 * given partner code.
 */
public class IMAMoatPlugin {

    final String partnerCode;

    public IMAMoatPlugin(final String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
