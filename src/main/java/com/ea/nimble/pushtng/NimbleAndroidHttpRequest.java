/*
 * Adapts the Nimble network component to the HttpRequest model, so push code can send requests
 * through it. A request is built with chained setters that fill a URL, a header map and a body.
 * getAsync or postAsync then pass these fields to INetwork, and the network's callback is routed
 * to sendResponseCallback. That method copies status, URL, body and headers into a
 * NimbleAndroidHttpResponse and hands it to the listener. Synchronous calls, DELETE and PUT all
 * throw UnsupportedOperationException. The setters must run before the async send, because the
 * send reads the fields at the moment it is called.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.models.HttpRequestListener;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.nimble.INetwork;
import com.ea.nimble.Log;
import com.ea.nimble.Network;
import com.ea.nimble.NetworkConnectionCallback;
import com.ea.nimble.NetworkConnectionHandle;
import com.ea.nimble.Utility;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public class NimbleAndroidHttpRequest implements HttpRequest {

	private static final String LOG_TAG = "NimbleAndroidHttpRequest";
	/**
	 * Fetched once in the constructor; every request this object sends goes through it.
	 */
	private INetwork nimbleNetwork;
	private URL resource;
	private HashMap<String, String> headers;
	private String body;

	/**
	 * Any exception from Network.getComponent is logged and rethrown as an IOException, so callers
	 * such as NimbleAndroidHttpService see one checked failure type and never receive a half-built
	 * request.
	 */
	public NimbleAndroidHttpRequest() throws IOException {

		try {
			nimbleNetwork = Network.getComponent();
		} catch (Exception e) {
			Log.Helper.LOGES(LOG_TAG, e.toString());
			throw new IOException("NimbleNetwork unavailble at this time.");
		}

		headers = new HashMap<String, String>();
	}

	/**
	 * Runs from the network callback and reads everything from the handle's response. It calls
	 * onComplete exactly once, even when the body cannot be read.
	 */
	final void sendResponseCallback(NetworkConnectionHandle networkConnectionHandle, HttpRequestListener httpRequestListener) {
		NimbleAndroidHttpResponse httpResponse = new NimbleAndroidHttpResponse();
		httpResponse.setCode(networkConnectionHandle.getResponse().getStatusCode());

		URL url = networkConnectionHandle.getResponse().getUrl();
		// A null response URL stays null instead of failing on toString.
		httpResponse.setUrl(url == null ? null : url.toString());

		// A failed body read is only logged, so the response is still delivered, with its body
		// left null.
		try {
			httpResponse.setBody(Utility.readStringFromStream(networkConnectionHandle.getResponse().getDataStream()));
		} catch (IOException e) {
			Log.Helper.LOGES(LOG_TAG, "IOException reading response body: " + e.toString());
		}

		httpResponse.setHeaders(networkConnectionHandle.getResponse().getHeaders());

		httpRequestListener.onComplete(httpResponse);
	}

	@Override
	public HttpResponse delete() {
		Log.Helper.LOGPUBLICFUNC(this);
		throw new UnsupportedOperationException("Synchronous communication not supported.");
	}

	@Override
	public void deleteAsync(HttpRequestListener listener) {
		Log.Helper.LOGPUBLICFUNC(this);
		throw new UnsupportedOperationException("Delete requests not supported.");
	}

	@Override
	public HttpResponse get() {
		Log.Helper.LOGPUBLICFUNC(this);
		throw new UnsupportedOperationException("Synchronous communication not supported.");
	}

	@Override
	public void getAsync(final HttpRequestListener listener) {
		Log.Helper.LOGPUBLICFUNC(this);

		// The header map itself is passed, so every header set before this call is sent. The
		// listener is captured for the callback.
		nimbleNetwork.sendGetRequest(resource, headers, new NetworkConnectionCallback() {
			@Override
			public void callback(NetworkConnectionHandle networkConnectionHandle) {
				sendResponseCallback(networkConnectionHandle, listener);
			}
		});

	}

	@Override
	public URL getResource() {
		Log.Helper.LOGPUBLICFUNC(this);
		return resource;
	}

	@Override
	public String getValueForHeader(String headerName) {
		Log.Helper.LOGPUBLICFUNC(this);
		return headers.get(headerName);
	}

	@Override
	public HttpResponse post() {
		Log.Helper.LOGPUBLICFUNC(this);
		throw new UnsupportedOperationException("Synchronous communication not supported.");
	}

	@Override
	public void postAsync(final HttpRequestListener listener) {
		Log.Helper.LOGPUBLICFUNC(this);
		// String.getBytes with no argument encodes the body in the platform default charset.
		nimbleNetwork.sendPostRequest(resource, headers, body.getBytes(), new NetworkConnectionCallback() {
			@Override
			public void callback(NetworkConnectionHandle networkConnectionHandle) {
				sendResponseCallback(networkConnectionHandle, listener);
			}
		});
	}

	@Override
	public HttpResponse put() {
		Log.Helper.LOGPUBLICFUNC(this);
		throw new UnsupportedOperationException("Synchronous communication not supported.");
	}

	@Override
	public void putAsync(HttpRequestListener listener) {
		Log.Helper.LOGPUBLICFUNC(this);
		throw new UnsupportedOperationException("Put requests not supported.");
	}

	@Override
	public HttpRequest setBody(String body) {
		Log.Helper.LOGPUBLICFUNC(this);
		this.body = body;
		// Each body setter overwrites any earlier Content-Type, since headers holds one value per
		// name. For example, setJsonBody followed by setBody leaves
		// application/x-www-form-urlencoded.
		setHeader("Content-Type", "application/x-www-form-urlencoded");
		return this;
	}

	@Override
	public HttpRequest setBody(String body, String encoding) {
		Log.Helper.LOGPUBLICFUNC(this);
		// The encoding argument affects neither the stored body nor the header.
		return setBody(body);
	}

	@Override
	public HttpRequest setHeader(String key, String value) {
		Log.Helper.LOGPUBLICFUNC(this);
		// A repeated key replaces the earlier value, so only the last value set for a header name
		// is sent.
		headers.put(key, value);
		return this;
	}

	@Override
	public HttpRequest setJsonBody(String body) {
		Log.Helper.LOGPUBLICFUNC(this);
		this.body = body;
		setHeader("Content-Type", "application/json");
		return this;
	}

	@Override
	public HttpRequest setJsonBody(String body, String encoding) {
		Log.Helper.LOGPUBLICFUNC(this);
		return setJsonBody(body);
	}

	@Override
	public HttpRequest setResource(URL url) {
		Log.Helper.LOGPUBLICFUNC(this);
		resource = url;
		return this;
	}
}
