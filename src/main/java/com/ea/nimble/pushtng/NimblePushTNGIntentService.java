/*
 * The push intent service of the pushtng component: GcmIntentService's handling, with tracking
 * events sent through the Nimble network.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.forwarding.GcmIntentService;

public class NimblePushTNGIntentService extends GcmIntentService {
	@Override
	protected HttpService getHttpService() {
		return new NimbleAndroidHttpService();
	}
}
