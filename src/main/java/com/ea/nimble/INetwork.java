/*
 * Sends a GET, or a POST with a byte body, with the given headers, and reports to a callback.
 */
package com.ea.nimble;

import java.net.URL;
import java.util.HashMap;

public interface INetwork
{
    public void sendGetRequest(URL url, HashMap<String, String> headers, NetworkConnectionCallback callback);

    public void sendPostRequest(URL url, HashMap<String, String> headers, byte[] body, NetworkConnectionCallback callback);
}
