/*
 * Implements the Google Games sign-in component. It keeps one GoogleApiClient at a time and turns
 * its connection events into a State and the current player id. restore() loads persisted scopes
 * and starts a silent AUTO connect, while login() stores new scopes and a callback and starts a
 * MANUAL connect. onConnected, onConnectionFailed and onActivityResult all end in
 * handleSignInResult, which persists scopes on success, updates state and answers the pending
 * login callback once. Every state change is pushed to native code through notifyStateChange on a
 * worker thread.
 */
package com.ea.nimble;

import static com.ea.nimble.Log.Helper.LOGE;
import static com.ea.nimble.Log.Helper.LOGFUNC;
import static com.ea.nimble.Log.Helper.LOGPUBLICFUNC;
import static com.ea.nimble.Log.Helper.LOGV;
import static com.ea.nimble.Log.Helper.LOGW;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NimbleAndroidGoogleServiceImpl extends Component implements IApplicationLifecycle.ActivityEventCallbacks, INimbleAndroidGoogleService, LogSource, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Used as the request code when a resolution activity is started, and matched in
     * onActivityResult; results carrying any other request code are ignored.
     */
    private static final int RC_SIGN_IN = 1001;
    /**
     * Key for the scopes list in this component's document persistence. It is written after a
     * confirmed sign-in, set to null on logout, and read back in restore.
     */
    private static final String PERSISTENCE_KEY_LOGIN_SCOPES = "loginScopes";

    /**
     * The single live client. setupGoogleApiClient replaces it, logout and a scope change null it,
     * and callbacks test this field's connection status before acting.
     */
    private GoogleApiClient mGoogleApiClient = null;
    private ArrayList<String> mScopes = null;
    /**
     * Pending caller of login(). handleSignInResult calls it once and then clears it. It stays
     * null for AUTO connects, so those finish without notifying anyone.
     */
    private RequestCallback mLoginCallback = null;
    /**
     * Decides whether onConnectionFailed may start a resolution UI. Only MANUAL allows it.
     */
    private LoginMode mLoginMode;
    /**
     * True while a resolution activity is in flight. Further failures are then only logged until
     * onActivityResult clears the flag.
     */
    private boolean mResolvingError = false;
    private State mState = State.INITIALIZING;
    /**
     * Player id stored together with LOGGED_IN; updateState compares against it to detect an
     * account switch.
     */
    private String mPlayerId = null;

    /**
     * Instances come only from initialize(), which registers the one instance under COMPONENT_ID.
     */
    private NimbleAndroidGoogleServiceImpl()
    {
    }

    //================================================================================
    // Static Functions
    //================================================================================

    /**
     * Gets the instance of this component.
     */
    public static NimbleAndroidGoogleServiceImpl getComponent()
    {
        // The cast holds because initialize() registers an instance of this class under this id.
        return (NimbleAndroidGoogleServiceImpl) Base.getComponent(INimbleAndroidGoogleService.COMPONENT_ID);
    }

    //================================================================================
    // Private Functions
    //================================================================================

    private String getCurrentPlayerId()
    {
        LOGFUNC(this);
        // Stays null unless the session is connected and Google returns a player.
        String userId = null;
        if(isLoggedIn())
        {
            Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
            if(player != null)
            {
                userId = player.getPlayerId();
            }
        }
        return userId;
    }

    /**
     * Common end of every sign-in attempt; a null error means the client connected. The callback
     * always receives null data. Example: the client connects but the player id is empty, so the
     * error becomes INVALID_PLAYER_ID_FROM_GOOGLE, the state becomes LOGGED_OUT and the caller
     * gets that error.
     */
    private void handleSignInResult(Error error)
    {
        LOGFUNC(this);
        if(error == null)
        {
            // Get the playerId.
            Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
            if(player != null && Utility.validString(player.getPlayerId()))
            {
                LOGV(this, "Login successful.");

                // Save scopes to persistence on successful auth
                Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(COMPONENT_ID, Persistence.Storage.DOCUMENT);
                // Scopes are persisted only after a player is confirmed, so restore retries only
                // scope sets that have worked.
                persistence.setValue(PERSISTENCE_KEY_LOGIN_SCOPES, mScopes);

                updateState(State.LOGGED_IN, player.getPlayerId());
            }
            else
            {
                LOGV(this, "Login succeeded without valid playerId, cannot proceed.");
                // The error is replaced here so the callback below reports the missing id instead
                // of success.
                error = new NimbleGoogleError(NimbleGoogleError.Code.INVALID_PLAYER_ID_FROM_GOOGLE, "Login succeeded without valid playerId, cannot proceed.");
                updateState(State.LOGGED_OUT, null);
            }
        }
        else
        {
            LOGW(this, "Login failed : " + error.toString());
            updateState(State.LOGGED_OUT, null);
        }

        // The callback is cleared after it runs, so a later reconnect, such as the one from
        // resume, does not notify the same caller twice.
        if(mLoginCallback != null)
        {
            mLoginCallback.callback(null, error);
            mLoginCallback = null;
        }
    }

    private static void initialize()
    {
        // Creates the component and registers it under COMPONENT_ID, the key getComponent() looks
        // it up by.
        NimbleAndroidGoogleServiceImpl component = new NimbleAndroidGoogleServiceImpl();
        Base.registerComponent(component, INimbleAndroidGoogleService.COMPONENT_ID);
    }

    private boolean isLoggedIn()
    {
        LOGFUNC(this);
        // The state flag alone is not enough; the client must also exist and be connected.
        return (mState == State.LOGGED_IN) && (mGoogleApiClient != null) && mGoogleApiClient.isConnected();
    }

    /**
     * A native method, implemented outside Java and called here only from sendStateChange.
     */
    final native void notifyStateChange();

    private void sendStateChange()
    {
        // Each call queues its own runnable, so the two changes of an account switch produce two
        // separate native notifications.
        Utility.runOnWorkerThread(new Runnable()
        {
            @Override
            public void run()
            {
                notifyStateChange();
            }
        });
    }

    /**
     * Records the mode, builds a client on the current activity with the Games API, the Games
     * scope and any stored scopes, and connects it. The outcome arrives later in onConnected or
     * onConnectionFailed.
     */
    private void setupGoogleApiClient(LoginMode loginMode)
    {
        LOGFUNC(this);
        mLoginMode = loginMode;

        // setup GoogleApiClient
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(ApplicationEnvironment.getCurrentActivity())
        .addApi(Games.API)
        .addScope(Games.SCOPE_GAMES)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this);

        if(mScopes != null)
        {
            // The builder already adds Games.SCOPE_GAMES, so a stored scope with the same string form is
            // skipped rather than added twice.
            String defaultScopeGames = Games.SCOPE_GAMES.toString();
            for(String scope : mScopes)
            {
                if(!scope.equals(defaultScopeGames))
                {
                    builder.addScope(new Scope(scope));
                }
            }
        }

        // Any previous client is disconnected and dropped before the new one is built, so only one
        // client holds a connection.
        if( mGoogleApiClient != null )
        {
            LOGW(this, "There is still another GoogleApiClient, clean it first!");
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }

        mGoogleApiClient = builder.build();
        // connect to google api
        mGoogleApiClient.connect();
    }

    /**
     * Announces a change only when something changed. A different state stores the new id and
     * sends one notification. The same LOGGED_IN state with a new id counts as an account switch.
     * Example: logged in as A, onConnected reports B, so the id goes A, then null, then B, with
     * two notifications: LOGGED_OUT and then LOGGED_IN. The same state with the same id, or any
     * repeated non-LOGGED_IN state, sends nothing.
     */
    private void updateState(State state, String playerId)
    {
        LOGFUNC(this);
        if(mState != state)
        {
            LOGV(this, "Internal state changed.");
            mPlayerId = playerId;
            mState = state;
            sendStateChange();
        } else if(state == State.LOGGED_IN && !mPlayerId.equals(playerId)) // Account switch while in a logged in State.
        {
            LOGV(this, "Account switch from %s to %s, logout first before login", mPlayerId, playerId);
            mPlayerId = null;
            mState = State.LOGGED_OUT;
            sendStateChange();

            LOGV(this, "Account switch login");
            mPlayerId = playerId;
            mState = State.LOGGED_IN;
            sendStateChange();
        }
    }

    //================================================================================
    // LogSource
    //================================================================================

    @Override
    public String getLogSourceTitle()
    {
        // Name these log calls report as their source.
        return "GoogleService";
    }

    //================================================================================
    // Component
    //================================================================================

    @Override
    public String getComponentId()
    {
        return COMPONENT_ID;
    }

    //================================================================================
    // INimbleAndroidGoogleService
    //================================================================================

    @Override
    public State getState()
    {
        LOGPUBLICFUNC(this);
        // Returns the cached state. Unlike isLoggedIn, it does not check whether the client is
        // still connected.
        return mState;
    }

    /**
     * The scope check applies only when LOGGED_IN; any other state goes straight to a new MANUAL
     * connect. Example: logged in with [a, b], login([b, a]) matches on size and containment, so
     * it returns ACCOUNT_ALREADY_LOGGED_IN at once. login([a]) differs in size, so the client is
     * torn down, LOGGED_OUT is announced, and a new connect starts. A null scopes list while
     * logged in counts as the same scopes.
     */
    @Override
    public void login(ArrayList<String> scopes, RequestCallback callback)
    {
        LOGPUBLICFUNC(this);
        if(mState == State.LOGGED_IN)
        {
            // Check if already logged in with the same scope.  If not, we have to logout first to log back in with the new scope.
            if(scopes == null || (mScopes != null && mScopes.containsAll(scopes) && mScopes.size() == scopes.size()))
            {
                LOGW(this, "Already logged-in with the same scopes, return with no operation.");
                callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_ALREADY_LOGGED_IN, "Already logged-in with the same scopes, return with no operation."));
                return;
            }
            else
            {
                LOGV(this, "Login with new scopes, we logout the previous authentication explicitly to ensure the consistent expectation");

                if(mGoogleApiClient != null)
                {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = null;
                }

                updateState(State.LOGGED_OUT, null);
            }
        }

        // The new scopes are used at once but persisted only on success. Only one pending callback
        // is kept, so a second login before the first completes replaces it.
        mScopes = scopes;
        mLoginCallback = callback;
        setupGoogleApiClient(LoginMode.MANUAL);
    }

    /**
     * Only a LOGGED_IN session clears the persisted scopes, signs out and announces LOGGED_OUT. In
     * any other state, logout just drops whatever client exists, for example one that is still
     * connecting.
     */
    @Override
    public void logout()
    {
        LOGPUBLICFUNC(this);
        if(mState == State.LOGGED_IN)
        {
            // Delete persisted scopes
            Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(COMPONENT_ID, Persistence.Storage.DOCUMENT);
            persistence.setValue(PERSISTENCE_KEY_LOGIN_SCOPES, null);
            mScopes = null;

            if(mGoogleApiClient != null)
            {
                // Logout from Google
                try
                {
                    // The exception is caught so the disconnect and the state change below still
                    // happen when signing out throws.
                    Games.signOut(mGoogleApiClient);
                }
                catch (Exception e)
                {
                    LOGW(this, "Error while signing out from Google Games.\nCause: %s", e.getMessage());
                }
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
            updateState(State.LOGGED_OUT, null);
        }

        // Reached with a client only when not LOGGED_IN, because the branch above already nulls
        // it.
        if(mGoogleApiClient != null)
        {
            // Disconnect a client that is still around
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    /**
     * On success the data holds one key, "serverAuthCode". The result arrives asynchronously
     * through the ResultCallback, not before this method returns.
     */
    @Override
    public void requestServerAuthCode(String serverClientId, final RequestCallback callback)
    {
        // Without a connected session, the callback is answered at once with
        // ACCOUNT_LOGIN_REQUIRED.
        LOGPUBLICFUNC(this);
        if(isLoggedIn())
        {
            try
            {
                Games.getGamesServerAuthCode(mGoogleApiClient, serverClientId).setResultCallback(new ResultCallback<Games.GetServerAuthCodeResult>()
                {
                    @Override
                    public void onResult(Games.GetServerAuthCodeResult authResult)
                    {
                        HashMap<String, Object> ret = null;
                        Error error = null;
                        Status status = authResult.getStatus();

                        if(status.isSuccess())
                        {
                            ret = new HashMap<String, Object>();
                            ret.put("serverAuthCode",authResult.getCode());
                        }
                        else
                        {
                            int errorCode = status.getStatusCode();
                            error = new NimbleGoogleError(NimbleGoogleError.Code.GET_SERVER_AUTH_CODE_FAIL, "Get server auth code failed because of error code from Google CommonStatusCodes", new Error(NimbleGoogleError.GOOGLE_COMMON_STATUS_CODES_ERROR_DOMAIN, errorCode, CommonStatusCodes.getStatusCodeString(errorCode)));
                        }

                        callback.callback(ret, error);
                    }
                });
            }
            catch (Exception e)
            {
                // An exception while issuing the request is reported through the same callback,
                // with the exception's cause attached.
                callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.GET_SERVER_AUTH_CODE_FAIL, "Get server auth code failed. Google Games might have already logged out. Trying logging out and logging in again.", e.getCause()));
            }
        }
        else
        {
            callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED, "Logging in to Google account before request user info."));
        }
    }

    /**
     * Answers synchronously. On success the map always holds playerId and displayName, passed
     * through Utility.safeString. iconImageUri and title are added only when present, so a player
     * with no title yields just the first two or three keys.
     */
    @Override
    public void requestUserInfo(RequestCallback callback)
    {
        LOGPUBLICFUNC(this);
        if (isLoggedIn() == false)
        {
            LOGW(this, "Need log into Google account before requesting user info.");
            callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED, "Need log into Google account before requesting user info."));
            return;
        }

        Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
        if(player != null)
        {
            Map<String, Object> user = new HashMap<String, Object>();
            String playerId = player.getPlayerId();
            if(Utility.validString(playerId))
            {
                user.put("playerId", playerId);
                user.put("displayName", Utility.safeString(player.getDisplayName()));
                Uri iconImageUri = player.getIconImageUri();
                if(iconImageUri != null)
                {
                    user.put("iconImageUri", iconImageUri.toString());
                }
                String title = player.getTitle();
                if(Utility.validString(title))
                {
                    user.put("title", title);
                }
                callback.callback(user, null);
            }
            else
            {
                callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.INVALID_PLAYER_ID_FROM_GOOGLE, "PlayerId from google is invalid."));
            }
        }
        else
        {
            callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.GET_USER_INFO_FAIL, "User info not available."));
        }
    }

    //================================================================================
    // IApplicationLifecycle.ActivityEventCallbacks
    //================================================================================

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // Handles only RC_SIGN_IN results and only while a client exists.
        LOGPUBLICFUNC(this);

        if(mGoogleApiClient != null && requestCode == RC_SIGN_IN)
        {
            LOGV(this, "onActivityResult(): resultCode=%d", resultCode);

            // Cleared first, so a later failure can start a new resolution.
            mResolvingError = false;

            switch (resultCode)
            {
                case Activity.RESULT_OK:
                {
                    // RESULT_OK only means the user finished the resolution. Reconnecting an idle
                    // client brings the real outcome back through onConnected or
                    // onConnectionFailed.
                    if(!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
                    {
                        mGoogleApiClient.connect();
                    }
                    break;
                }
                // Java picks default only when no case label matches, so its place before the
                // numbered cases does not change which branch runs.
                default:
                {
                    String errorMessage = "Login failed because of other error, check the error code in GamesActivityResultCodes doc";
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                            "Google login & auto resolving failed because of error code from Google GamesActivityResultCodes",
                            new Error(NimbleGoogleError.GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN, resultCode, errorMessage)));
                    break;
                }
                case 10004: // game configuration error
                {
                    String errorMessage = "Login failed. Game is not properly configured to access the Games service.";
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                            "Google login & auto resolving failed because of error code from Google GamesActivityResultCodes",
                            new Error(NimbleGoogleError.GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN, resultCode, errorMessage)));
                    break;
                }
                case 10006: // network error
                {
                    String errorMessage = "Login failed. Server request resulted in a network error.";
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                            "Google login & auto resolving failed because of error code from Google GamesActivityResultCodes",
                            new Error(NimbleGoogleError.GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN, resultCode, errorMessage)));
                    break;
                }
                case 10002: // sign-in failed
                {
                    String errorMessage = "Login failed. Possibly the user's account has been disabled, or consent could not be obtained, or the network is flaky.";
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                            "Google login & auto resolving failed because of error code from Google GamesActivityResultCodes",
                            new Error(NimbleGoogleError.GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN, resultCode, errorMessage)));
                    break;
                }
                case 10003: // license check failed
                {
                    String errorMessage = "Login failed. Game is not licensed to the user.";
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                            "Google login & auto resolving failed because of error code from Google GamesActivityResultCodes",
                            new Error(NimbleGoogleError.GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN, resultCode, errorMessage)));
                    break;
                }
                // Cancellation gets its own code, ACCOUNT_LOGIN_CANCELLED, with no nested Google
                // error.
                case Activity.RESULT_CANCELED:
                {
                    // User cancelled the activity
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_CANCELLED,
                            "User canceled the activity."));
                    break;
                }
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    //================================================================================
    // GoogleApiClient.ConnectionCallbacks
    //================================================================================

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Events are handled only while the current client is connected.
        LOGPUBLICFUNC(this);
        // This also fires for the reconnect started by resume. There mLoginCallback is null, so
        // the call only refreshes the state and may detect an account switch.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            handleSignInResult(null);
        }
        else
        {
            LOGE(this, "Event onConnected on different GoogleApiClient, ignore it");
        }
    }

    /**
     * The state stays LOGGED_IN, but isLoggedIn also requires a connection, so requests fail with
     * ACCOUNT_LOGIN_REQUIRED until the client reconnects.
     */
    @Override
    public void onConnectionSuspended(int cause)
    {
        LOGV(this, "onConnectionSuspended(), wait for another onConnected()");
    }


    //================================================================================
    // GoogleApiClient.OnConnectionFailedListener
    //================================================================================

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // There are three outcomes: ignore the failure while a resolution is running, start a
        // resolution in MANUAL mode, or end the sign-in with ACCOUNT_LOGIN_FAILED. Example: the
        // silent connect from restore hits a resolvable error. Because the mode is AUTO, no UI is
        // shown, the state becomes LOGGED_OUT, and the Google code is nested in the error.
        LOGPUBLICFUNC(this);
        // A failure reported while the current client is connected is treated as belonging to
        // another client.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            LOGE(this, "Event onConnectionFailed on different GoogleApiClient, ignore it");
            return;
        }

        int errorCode = connectionResult.getErrorCode();
        String errorMessage = connectionResult.getErrorMessage();
        if(errorMessage == null)
        {
            // Falls back to CommonStatusCodes' text when the result carries no message.
            errorMessage = CommonStatusCodes.getStatusCodeString(errorCode);
        }

        LOGW(this, "onConnectionFailed(). Error=" + errorCode + " - " + errorMessage );

        if(mResolvingError)
        {
            // The outcome of the running resolution comes later through onActivityResult.
            LOGV(this, "onConnectionFailed(): Already resolving error");
        }
        else if(mLoginMode == LoginMode.MANUAL && connectionResult.hasResolution())
        {
            // Only try to resolve error in manual login mode
            LOGV(this, "The error is resolvable, start resolution.");
            try
            {
                // Set before starting the resolution so failures that arrive meanwhile are only
                // logged. If the intent cannot be sent, it is cleared and the client reconnects, so
                // the outcome comes through the callbacks again.
                mResolvingError = true;
                connectionResult.startResolutionForResult(ApplicationEnvironment.getCurrentActivity(), RC_SIGN_IN);
            }
            catch (IntentSender.SendIntentException e)
            {
                // There was an error with the resolution intent. Try again.
                mResolvingError = false;
                mGoogleApiClient.connect();
            }
        }
        else
        {
            // mLoginMode is always set in setupGoogleApiClient before connect, so it is non-null
            // for clients built there.
            LOGV(this, "Cannot resolve error because of LoginMode(%s) and resolution(%s)", mLoginMode.toString(), String.valueOf(connectionResult.hasResolution()));
            handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                    "Google login failed because of error code from Google ConnectionResult",
                    new Error(NimbleGoogleError.GOOGLE_API_CONNECTION_RESULT_ERROR_DOMAIN, errorCode, errorMessage)));
        }
    }

    //================================================================================
    // Component
    //================================================================================

    @Override
    public void restore()
    {
        // Without both configuration values, the state becomes DISABLED, and after that restore
        // and resume do nothing more.
        LOGPUBLICFUNC(this);
        if (mState == State.INITIALIZING)
        {
            // Check for game id and server client id
            if (!NimbleApplicationConfiguration.configValueExists("com.google.android.gms.games.APP_ID") ||
                    !NimbleApplicationConfiguration.configValueExists("GoogleServerClientId"))
            {
                LOGV(this, "The google authentication is disabled as Google Games APP_ID and clientId not found.");
                updateState(State.DISABLED, null);
            }
        }

        // For any other state, the component registers for activity results, which sign-in
        // resolutions need, and then starts a silent connect.
        if (mState != State.DISABLED) {
            // Attempt to sign in silently.
            LOGV(this, "Attempting autologin at launch");

            // Register this component for Activity callbacks
            ApplicationLifecycle.getComponent().registerActivityEventCallbacks(this);

            // Get the existing scopes
            Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(COMPONENT_ID, Persistence.Storage.DOCUMENT);
            // A null result leaves only the Games scope requested, because setupGoogleApiClient
            // then skips its scope loop.
            mScopes = (ArrayList<String>) persistence.getValue(PERSISTENCE_KEY_LOGIN_SCOPES);

            setupGoogleApiClient(LoginMode.AUTO);
        }
    }

    @Override
    public void resume()
    {
        // Only an already connected client is reconnected. The mode is switched to AUTO so
        // failures on resume never show UI. onConnected then rechecks the player.
        LOGPUBLICFUNC(this);
        if (mState == State.DISABLED)
        {
            return;
        }

        LOGV(this, "Attempting autologin at resume");
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            mLoginMode = LoginMode.AUTO;
            mGoogleApiClient.reconnect();
        }
    }

    //================================================================================
    // Internal Type
    //================================================================================

    public enum LoginMode
    {
        /**
         * Set by restore and resume. Failures end in LOGGED_OUT without any resolution UI.
         */
        AUTO,
        /**
         * Set by login(). It allows onConnectionFailed to start a resolution activity for
         * resolvable errors.
         */
        MANUAL;
    }
}
