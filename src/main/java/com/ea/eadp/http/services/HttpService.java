/*
 * Turns a URL string into a request to build and send; may throw IOException.
 */
package com.ea.eadp.http.services;

import com.ea.eadp.http.models.HttpRequest;

import java.io.IOException;

public interface HttpService {
    HttpRequest getResource(String url) throws IOException;
}
