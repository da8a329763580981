/*
 * Declares one call that returns a device id as a string.
 */
package com.ea.eadp.deviceid;

public interface DeviceIdService {
    String getDeviceId();
}
