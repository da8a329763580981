/*
 * Mutable holder of one HTTP reply: status code, message, body, headers as a string map, and URL.
 */
package com.ea.eadp.http.models;

import java.util.Map;

public interface HttpResponse {
    String getBody();

    int getCode();

    Map<String, String> getHeaders();

    String getMessage();

    String getUrl();

    void setBody(String body);

    void setCode(int code);

    void setHeaders(Map<String, String> headers);

    void setMessage(String message);

    void setUrl(String url);
}
