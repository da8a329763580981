/*
 * Holds the data of one HTTP response. NimbleAndroidHttpRequest.sendResponseCallback fills the
 * code, url, body and headers through the setters, and the listener reads them back through the
 * getters. The message is set only through setMessage; until then it and any other unset field
 * keep the Java default of null or 0.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpResponse;
import com.ea.nimble.Log;

import java.util.Map;

public class NimbleAndroidHttpResponse implements HttpResponse {

	private int code;
	private String message;
	private String body;
	private Map<String, String> headers;
	private String url;

	@Override
	public String getBody() {
		Log.Helper.LOGPUBLICFUNC(this);
		return body;
	}

	@Override
	public int getCode() {
		Log.Helper.LOGPUBLICFUNC(this);
		return code;
	}

	@Override
	public Map<String, String> getHeaders() {
		Log.Helper.LOGPUBLICFUNC(this);
		return headers;
	}

	@Override
	public String getMessage() {
		Log.Helper.LOGPUBLICFUNC(this);
		return message;
	}

	@Override
	public String getUrl() {
		Log.Helper.LOGPUBLICFUNC(this);
		return url;
	}

	@Override
	public void setBody(String body) {
		Log.Helper.LOGPUBLICFUNC(this);
		this.body = body;
	}

	@Override
	public void setCode(int code) {
		Log.Helper.LOGPUBLICFUNC(this);
		this.code = code;
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		Log.Helper.LOGPUBLICFUNC(this);
		// Stores the given map itself, so later changes to that map show through getHeaders.
		this.headers = headers;
	}

	@Override
	public void setMessage(String message) {
		Log.Helper.LOGPUBLICFUNC(this);
		this.message = message;
	}

	@Override
	public void setUrl(String url) {
		Log.Helper.LOGPUBLICFUNC(this);
		this.url = url;
	}
}
