/*
 * Holds the component id and shared string constants for push notifications. A static pair
 * registers the component and looks it up again.
 */
package com.ea.nimble.pushtng;

import com.ea.nimble.Base;
import com.ea.nimble.Log;

public class PushNotification {

	public static final String COMPONENT_ID = "com.ea.nimble.pushtng";

	public final static String KEY_TRACKING_TYPE = "trackingType";
	public final static String DEFAULT_CHANNEL_ID = "nimble_default";
	public final static String DEFAULT_CHANNEL_NAME = "Default";
	public final static String NOTIFICATION_PUSHTNG_COMPONENT_SETUP_COMPLETE = "nimble.pushtng.componentSetupComplete";

	public final static String DISABLED_REASON_REGISTER_FAILURE = "client_register_failure";
	public final static String DISABLED_REASON_GAME_SERVER = "game_server";
	public final static String DISABLED_REASON_OPT_OUT = "opt_out";

	public static IPushNotification getComponent()
	{
		// Looks up the component by the same COMPONENT_ID that initialize registers under, and
		// casts the result to IPushNotification.
		return (IPushNotification) Base.getComponent(COMPONENT_ID);
	}

	private static void initialize()
	{
		Log.Helper.LOGFUNCS("PushNotification");
		// Each call creates a new PushNotificationImpl and registers it under COMPONENT_ID.
		Base.registerComponent(new PushNotificationImpl(), COMPONENT_ID);
	}

}
