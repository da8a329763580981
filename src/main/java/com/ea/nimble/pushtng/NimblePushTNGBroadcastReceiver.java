/*
 * Extends GcmBroadcastReceiver and only supplies NimblePushTNGIntentService's class name as the
 * intent service name it asks for.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.pushnotification.forwarding.GcmBroadcastReceiver;
import com.ea.nimble.Log;

public class NimblePushTNGBroadcastReceiver extends GcmBroadcastReceiver {

	@Override
	protected String getIntentServiceName() {
		Log.Helper.LOGFUNC(this);
		return NimblePushTNGIntentService.class.getName();
	}

}
