/*
 * Creates a NimbleAndroidHttpRequest for the HttpService interface with its resource already set.
 * A malformed URL string and an unavailable network component both surface as IOException.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.services.HttpService;
import com.ea.nimble.Log;

import java.io.IOException;
import java.net.URL;

public class NimbleAndroidHttpService implements HttpService {
    @Override
    public HttpRequest getResource(String urlString) throws IOException {
        Log.Helper.LOGFUNC(this);
        HttpRequest httpRequest = new NimbleAndroidHttpRequest();
        httpRequest.setResource(new URL(urlString));
        return httpRequest;
    }
}
