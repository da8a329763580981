/*
 * Stand-in for the ad network SDK's logger: the tags its messages carry and their levels.
 */
package com.ironsource.mediationsdk.logger;

public final class IronSourceLogger {
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    public enum IronSourceTag {
        API,
        CALLBACK,
        INTERNAL
    }
}
