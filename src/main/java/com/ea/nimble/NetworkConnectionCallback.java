/*
 * Receives a finished request's handle on Network's worker thread.
 */
package com.ea.nimble;

public interface NetworkConnectionCallback
{
    public void callback(NetworkConnectionHandle networkConnectionHandle);
}
