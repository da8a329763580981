package com.ea.nimble;

/**
 * A log source names the tag its messages are logged under.
 */
public interface LogSource
{
    public String getLogSourceTitle();
}
