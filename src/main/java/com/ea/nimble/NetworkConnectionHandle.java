package com.ea.nimble;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public interface NetworkConnectionHandle
{
    public Response getResponse();

    /**
     * What came back: status, the final URL, the body and the headers, also for an error status.
     */
    public interface Response
    {
        public int getStatusCode();

        public URL getUrl();

        public InputStream getDataStream();

        public Map<String, String> getHeaders();
    }
}
