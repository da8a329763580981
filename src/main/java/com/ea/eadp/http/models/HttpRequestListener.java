/*
 * Receives the response once an asynchronous request completes.
 */
package com.ea.eadp.http.models;

public interface HttpRequestListener {
    void onComplete(HttpResponse response);
}
