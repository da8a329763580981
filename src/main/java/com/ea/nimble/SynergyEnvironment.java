package com.ea.nimble;

import java.util.UUID;

/**
 * The device's EA id: made once and then kept with Persistence, as no server hands one out here.
 */
public class SynergyEnvironment
{
    private static final String COMPONENT_ID = "com.ea.nimble.synergyenvironment";
    private static final String PERSISTENCE_KEY_DEVICE_ID = "eaDeviceId";
    private static final SynergyEnvironment s_instance = new SynergyEnvironment();

    public static SynergyEnvironment getComponent()
    {
        return s_instance;
    }

    public synchronized String getEADeviceId()
    {
        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(COMPONENT_ID, Persistence.Storage.DOCUMENT);
        String deviceId = (String) persistence.getValue(PERSISTENCE_KEY_DEVICE_ID);
        if (deviceId == null)
        {
            deviceId = UUID.randomUUID().toString();
            persistence.setValue(PERSISTENCE_KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
