package com.ea.eadp.http.models;

import java.net.URL;

/**
 * A request to one resource, built with chained setters and sent with one of the verbs.
 */
public interface HttpRequest {
    HttpResponse delete();

    void deleteAsync(HttpRequestListener listener);

    HttpResponse get();

    void getAsync(HttpRequestListener listener);

    URL getResource();

    String getValueForHeader(String headerName);

    HttpResponse post();

    void postAsync(HttpRequestListener listener);

    HttpResponse put();

    void putAsync(HttpRequestListener listener);

    HttpRequest setBody(String body);

    HttpRequest setBody(String body, String encoding);

    HttpRequest setHeader(String key, String value);

    HttpRequest setJsonBody(String body);

    HttpRequest setJsonBody(String body, String encoding);

    HttpRequest setResource(URL url);
}
