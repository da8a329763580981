/*
 * Supplies the device id by reading the SynergyEnvironment component's EA device id on every call;
 * nothing is cached.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.deviceid.DeviceIdService;
import com.ea.nimble.Log;
import com.ea.nimble.SynergyEnvironment;

class NimbleDeviceIdService implements DeviceIdService {
	@Override
	public String getDeviceId() {
		Log.Helper.LOGFUNC(this);
		return SynergyEnvironment.getComponent().getEADeviceId();
	}
}
