/*
 * The push notification component, as PushNotification.getComponent() hands it out.
 */
package com.ea.nimble.pushtng;

public interface IPushNotification {
}
