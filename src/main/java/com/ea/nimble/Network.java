/*
 * Both verbs go through send(), which does all the work on a thread from Utility's pool. One
 * Connection object is filled in field by field while the request runs, then passed to the
 * callback as both the handle and its response. The callback runs on that worker thread, also
 * after an IOException.
 */
package com.ea.nimble;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The network component: sends each request over HTTP on a worker thread and hands the callback
 * the response, an error status included, with headers named in any case. A request that fails
 * to connect ends with status 0.
 */
public class Network implements INetwork
{
    /**
     * Created when the class loads; getComponent returns this same instance every time.
     */
    private static final Network s_instance = new Network();

    public static INetwork getComponent()
    {
        return s_instance;
    }

    @Override
    public void sendGetRequest(URL url, HashMap<String, String> headers, NetworkConnectionCallback callback)
    {
        send("GET", url, headers, null, callback);
    }

    @Override
    public void sendPostRequest(URL url, HashMap<String, String> headers, byte[] body, NetworkConnectionCallback callback)
    {
        send("POST", url, headers, body, callback);
    }

    private void send(final String method, final URL url, final HashMap<String, String> headers, final byte[] body, final NetworkConnectionCallback callback)
    {
        Utility.runOnWorkerThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Before connecting it holds the requested URL, status 0 and an empty body, and
                // that is what the callback sees if an IOException comes before a field is set.
                Connection connection = new Connection(url);
                try
                {
                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    http.setRequestMethod(method);
                    // headers must not be null; the loop reads every entry.
                    for (Map.Entry<String, String> header : headers.entrySet())
                    {
                        http.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // A null body, as for GET, sends nothing. getOutputStream needs doOutput set,
                    // and try-with-resources closes the stream before the response is read.
                    if (body != null)
                    {
                        http.setDoOutput(true);
                        try (OutputStream out = http.getOutputStream())
                        {
                            out.write(body);
                        }
                    }
                    // Sends the request if it has not gone out yet and waits for the status.
                    connection.m_status = http.getResponseCode();
                    // After the response, getURL gives the URL that was finally reached, which
                    // differs from the one asked for when a redirect was followed.
                    connection.m_url = http.getURL();
                    // For status 400 or above the body is in the error stream, where
                    // getInputStream would throw; a null error stream gives an empty body.
                    InputStream stream = connection.m_status >= 400 ? http.getErrorStream() : http.getInputStream();
                    connection.m_data = stream == null ? new byte[0] : Utility.readBytesFromStream(stream);
                    for (Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet())
                    {
                        // The status line is listed under a null key and is skipped.
                        if (header.getKey() != null)
                        {
                            // Repeated headers are joined: two Set-Cookie values a and b become
                            // "a,b".
                            connection.m_headers.put(header.getKey(), String.join(",", header.getValue()));
                        }
                    }
                    http.disconnect();
                }
                catch (IOException e)
                {
                    Log.Helper.LOGES("Network", "%s %s failed: %s", method, url, e);
                }
                // Called on the worker thread, not on the caller's.
                callback.callback(connection);
            }
        });
    }

    private static class Connection implements NetworkConnectionHandle, NetworkConnectionHandle.Response
    {
        private int m_status;
        private URL m_url;
        private byte[] m_data = new byte[0];
        /**
         * Case-insensitive keys: get("content-type") finds "Content-Type", and a later name that
         * differs only in case replaces the earlier one.
         */
        private final Map<String, String> m_headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        Connection(URL url)
        {
            m_url = url;
        }

        @Override
        public Response getResponse()
        {
            // The connection is its own response, so the handle and the response share the same
            // fields.
            return this;
        }

        @Override
        public int getStatusCode()
        {
            return m_status;
        }

        @Override
        public URL getUrl()
        {
            return m_url;
        }

        @Override
        public InputStream getDataStream()
        {
            // A new stream over the same bytes on each call, so the body can be read more than
            // once.
            return new ByteArrayInputStream(m_data);
        }

        @Override
        public Map<String, String> getHeaders()
        {
            return m_headers;
        }
    }
}
