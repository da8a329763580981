/*
 * Stand-in for the ad network SDK's integration check: logs what it checked to the SDK's log.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;

public final class IntegrationHelper {
    /**
     * Checks only the activity and SDK initialization; the SDK's own helper also verifies network
     * adapters.
     */
    public static void validateIntegration(Activity activity) {
        if (activity == null) {
            IronSource.log(IronSourceLogger.IronSourceTag.INTERNAL, "validateIntegration: activity - NOT VERIFIED (null)", IronSourceLogger.ERROR);
        } else {
            IronSource.log(IronSourceLogger.IronSourceTag.INTERNAL, "validateIntegration: activity " + activity.getClass().getName() + " - VERIFIED", IronSourceLogger.INFO);
        }
        IronSource.log(IronSourceLogger.IronSourceTag.INTERNAL, "validateIntegration: SDK " + (IronSource.isInitialized() ? "initialized" : "NOT initialized"),
                IronSource.isInitialized() ? IronSourceLogger.INFO : IronSourceLogger.WARNING);
    }
}
