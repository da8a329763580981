/*
 * Base.startComponents invokes the private initialize() by reflection, which registers a fresh
 * instance under COMPONENT_ID. The static onActivityResult looks that instance up in Base and
 * calls its callbacks in registration order.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The lifecycle component: the game activity hands it its results, and it passes them on to
 * every registered callback.
 */
public class ApplicationLifecycle extends Component implements IApplicationLifecycle
{
    public static final String COMPONENT_ID = "com.ea.nimble.applicationlifecycle";

    /**
     * Keeps registration order and allows duplicates: an object registered twice is called twice.
     */
    private final ArrayList<ActivityEventCallbacks> m_callbacks = new ArrayList<ActivityEventCallbacks>();

    public static IApplicationLifecycle getComponent()
    {
        return (IApplicationLifecycle) Base.getComponent(COMPONENT_ID);
    }

    /**
     * Each call replaces the registered instance, so callbacks held by the earlier instance are no
     * longer called.
     */
    private static void initialize()
    {
        Base.registerComponent(new ApplicationLifecycle(), COMPONENT_ID);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        ApplicationLifecycle component = (ApplicationLifecycle) getComponent();
        // Iterates over a copy, so a callback that registers another during dispatch causes no
        // ConcurrentModificationException; the new one is called from the next result on.
        for (ActivityEventCallbacks callbacks : new ArrayList<ActivityEventCallbacks>(component.m_callbacks))
        {
            callbacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public String getComponentId()
    {
        return COMPONENT_ID;
    }

    @Override
    public void registerActivityEventCallbacks(ActivityEventCallbacks callbacks)
    {
        m_callbacks.add(callbacks);
    }
}
