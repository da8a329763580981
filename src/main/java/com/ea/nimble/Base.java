package com.ea.nimble;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The component registry. Each component class registers itself from a private static
 * initialize(), which startComponents runs by reflection, in the order below, before it restores
 * every registered component.
 */
public class Base
{
    private static final String[] COMPONENT_CLASSES = {
            "com.ea.nimble.ApplicationLifecycle",
            "com.ea.nimble.NimbleAndroidGoogleServiceImpl",
            "com.ea.nimble.pushtng.PushNotification",
    };

    private static final Map<String, Component> s_components = new LinkedHashMap<String, Component>();

    public static void registerComponent(Component component, String componentId)
    {
        s_components.put(componentId, component);
    }

    public static Component getComponent(String componentId)
    {
        return s_components.get(componentId);
    }

    /**
     * Creates the components anew, so a new start never sees the last one's, and restores them.
     */
    public static void startComponents()
    {
        s_components.clear();
        for (String className : COMPONENT_CLASSES)
        {
            try
            {
                Method initialize = Class.forName(className).getDeclaredMethod("initialize");
                initialize.setAccessible(true);
                initialize.invoke(null);
            }
            catch (Exception e)
            {
                Log.Helper.LOGES("Base", "Cannot initialize component %s: %s", className, e);
            }
        }
        for (Component component : new ArrayList<Component>(s_components.values()))
        {
            component.restore();
        }
    }

    public static void resumeComponents()
    {
        for (Component component : new ArrayList<Component>(s_components.values()))
        {
            component.resume();
        }
    }
}
