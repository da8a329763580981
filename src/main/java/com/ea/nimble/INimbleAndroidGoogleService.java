package com.ea.nimble;

import java.util.ArrayList;
import java.util.Map;

/**
 * Results for login, server auth code and user info all arrive through RequestCallback. Whenever
 * error is set, data is null, and login results always carry null data.
 */
public interface INimbleAndroidGoogleService 
    {
    	/**
    	 * Only LOGGED_IN lets the server auth code and user info requests proceed; every other
    	 * state makes them fail with ACCOUNT_LOGIN_REQUIRED.
    	 */
    	public enum State
		{
			INITIALIZING,	// Initial state
			DISABLED,		// Could not detect the required Google Games configuration and will not work. 
			LOGGED_IN,		// User is logged in
			LOGGED_OUT,		// User is logged out
		}
    	
    	/**
    	 * Serves both as the component registry key and as the namespace for persisted login
    	 * scopes, so changing it drops the stored scopes.
    	 */
    	public static final String COMPONENT_ID = "com.ea.nimble.android.google";
    	    	
    	/**
    	 * Retrieves the State of login.
         * @return State of login
    	 */
    	public State getState();
    	
    	/**
    	 * The login api that requested to retrieve the data for provided scopes.
    	 * 
    	 * @param scopes List of scopes to which the access is to be requested.
         * @param callback completion callback to notify the response / error of login
    	 */
    	public void login(ArrayList<String> scopes, RequestCallback callback);
        
        /**
         * logout from Google when user requests
         */
        public void logout();        
    	
    	/**
    	 * The request api that request server auth code for API access.
    	 * 
    	 * @param serverClientId is the client ID of your Oauth 2.0 web application for the game on your server as obtained from the google developer console.
         * @param callback completion callback to notify the response of server auth code request
    	 */
    	public void requestServerAuthCode(String serverClientId, RequestCallback callback);
    	
    	/**
    	 * The request api that request the user information.
    	 * 
         * @param callback completion callback to notify the response of user info request
    	 */
    	public void requestUserInfo(RequestCallback callback);
    	
    	/**
    	 * The callback that is used by the request api.
    	 */
        public interface RequestCallback 
        {
            /**
             * All the requested data will be returned in the parameter "data" which stores the requested data as key-value pairs.
             * @param data the requested data as key-value pairs.
             * @param error returns an Error if received any
             */
            public void callback(Map<String, Object> data, Error error);
        }
    }
