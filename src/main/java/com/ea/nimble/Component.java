package com.ea.nimble;

/**
 * A Nimble component, registered in Base under its id. Base calls restore() when the components
 * start and resume() when the game's activity resumes.
 */
public abstract class Component
{
    public abstract String getComponentId();

    public void restore()
    {
    }

    public void resume()
    {
    }
}
