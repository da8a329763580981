/*
 * Robolectric tests of NimbleAndroidGoogleServiceImpl run through GameActivity. Accounts added to
 * the shadow AccountManager decide whether the silent sign-in at start succeeds. When no account
 * exists, login opens a sign-in screen with request code 1001, which tests answer with
 * receiveResult. Results arrive through callback, which keeps only the last data and error and
 * counts the calls.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.ea.games.simsfreeplay.GameActivity;
import com.ea.games.simsfreeplay.GameTestCase;
import com.ea.nimble.INimbleAndroidGoogleService.State;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class GoogleSignInTest extends GameTestCase {
    private static final String GAMES = "https://www.googleapis.com/auth/games";
    private static final String DRIVE = "https://www.googleapis.com/auth/drive.appdata";

    /** What the last request handed its callback. */
    private Map<String, Object> data;
    private Error error;
    private int calls;

    /**
     * Each call overwrites both fields, so a null error after a call shows that the callback ran
     * again; tests reset calls when they count from a given point.
     */
    private final INimbleAndroidGoogleService.RequestCallback callback = (data, error) -> {
        this.data = data;
        this.error = error;
        calls++;
    };

    private Account account(String name) {
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        return account;
    }

    private static NimbleAndroidGoogleServiceImpl google() {
        return NimbleAndroidGoogleServiceImpl.getComponent();
    }

    private static ArrayList<String> scopes(String... scopes) {
        return new ArrayList<String>(Arrays.asList(scopes));
    }

    /**
     * When causeDomain is null, causeCode is ignored and the cause is not checked.
     */
    private void assertError(NimbleGoogleError.Code code, String causeDomain, int causeCode) {
        assertNull(data);
        assertEquals(NimbleGoogleError.NIMBLE_GOOGLE_ERROR_DOMAIN, error.getDomain());
        assertEquals(code.intValue(), error.getCode());
        if (causeDomain != null) {
            assertEquals(causeDomain, ((Error) error.getCause()).getDomain());
            assertEquals(causeCode, ((Error) error.getCause()).getCode());
        }
    }

    /** Logs in through the sign-in screen, which the player answers by choosing a new account. */
    private ShadowActivity loginThroughScreen(ArrayList<String> scopes) {
        // No account exists at launch, so login must open the sign-in screen. The account is added
        // before the OK result arrives, so the service finds it then.
        ShadowActivity game = shadowOf(launch().get());
        google().login(scopes, callback);
        ShadowActivity.IntentForResult screen = game.getNextStartedActivityForResult();
        assertEquals(1001, screen.requestCode);
        account("mayor@example.com");
        game.receiveResult(screen.intent, Activity.RESULT_OK, null);
        return game;
    }

    @Test
    public void startSignsInSilentlyWithAnAccountAndIsDisabledWithoutSettings() {
        ShadowActivity game = shadowOf(launch().get());
        assertEquals(State.LOGGED_OUT, google().getState());
        // Without an account, start leaves the service logged out and opens no screen.
        assertNull(game.getNextStartedActivityForResult());

        account("mayor@example.com");
        launch();
        assertEquals(State.LOGGED_IN, google().getState());

        // With the GoogleServerClientId meta-data removed, the component reports DISABLED after
        // the next launch and resume.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("GoogleServerClientId");
        launch().pause().resume();
        assertEquals(State.DISABLED, google().getState());
    }

    @Test
    public void loginThroughSignInScreenPersistsScopesForTheNextStart() {
        loginThroughScreen(scopes(GAMES, DRIVE));
        assertEquals(1, calls);
        assertNull(error);
        assertEquals(State.LOGGED_IN, google().getState());

        // The same scopes in another order still count as already logged in.
        google().login(scopes(DRIVE, GAMES), callback);
        assertError(NimbleGoogleError.Code.ACCOUNT_ALREADY_LOGGED_IN, null, 0);

        // The scopes were persisted, so a new start logs in silently and the same set is refused
        // again.
        launch();
        assertEquals(State.LOGGED_IN, google().getState());
        google().login(scopes(GAMES, DRIVE), callback);
        assertError(NimbleGoogleError.Code.ACCOUNT_ALREADY_LOGGED_IN, null, 0);

        // A subset of the granted scopes passes, and the callback runs again with no error.
        google().login(scopes(GAMES), callback);
        assertNull(error);
        assertEquals(State.LOGGED_IN, google().getState());
    }

    @Test
    public void eachSignInScreenResultEndsTheLoginWithItsError() {
        ShadowActivity game = shadowOf(launch().get());
        // RESULT_CANCELED must give a cancelled login; every other code gives a failed login whose
        // cause carries the raw code in the activity result domain.
        int[] codes = {Activity.RESULT_CANCELED, 10002, 10003, 10004, 10006, 42};
        for (int code : codes) {
            google().login(scopes(GAMES), callback);
            game.receiveResult(game.getNextStartedActivityForResult().intent, code, null);
            if (code == Activity.RESULT_CANCELED)
                assertError(NimbleGoogleError.Code.ACCOUNT_LOGIN_CANCELLED, null, 0);
            else
                assertError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED, NimbleGoogleError.GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN, code);
            assertEquals(State.LOGGED_OUT, google().getState());
        }
    }

    @Test
    public void logoutForgetsScopesAndAnUnfinishedLoginsClient() {
        ShadowActivity game = loginThroughScreen(scopes(GAMES));
        google().logout();
        assertEquals(State.LOGGED_OUT, google().getState());
        // logout removes "loginScopes" from the component's persisted document.
        assertNull(PersistenceService.getPersistenceForNimbleComponent(INimbleAndroidGoogleService.COMPONENT_ID, Persistence.Storage.DOCUMENT).getValue("loginScopes"));
        // The account is still present, so the next start logs in silently again.
        launch();
        assertEquals(State.LOGGED_IN, google().getState());

        // With the account gone, login must open the screen; logout comes before the result, so
        // the OK result that follows must neither call back nor log in.
        AccountManager.get(app).removeAccountExplicitly(new Account("mayor@example.com", "com.google"));
        game = shadowOf(launch().get());
        calls = 0;
        google().login(scopes(GAMES), callback);
        Intent screen = game.getNextStartedActivityForResult().intent;
        google().logout();
        account("mayor@example.com");
        game.receiveResult(screen, Activity.RESULT_OK, null);
        assertEquals(0, calls);
        assertEquals(State.LOGGED_OUT, google().getState());
    }

    @Test
    public void serverAuthCodeNeedsLoginAndAClientId() {
        launch();
        google().requestServerAuthCode("server-client", callback);
        // Asking for a server auth code before login fails at once with ACCOUNT_LOGIN_REQUIRED.
        assertError(NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED, null, 0);

        account("mayor@example.com");
        launch();
        google().requestServerAuthCode("server-client", callback);
        // After login the code arrives only once the main looper runs.
        idle();
        assertNull(error);
        assertTrue(((String) data.get("serverAuthCode")).length() > 10);

        google().requestServerAuthCode("", callback);
        idle();
        // An empty client id must fail with a cause in the common status codes domain with code
        // 10.
        assertError(NimbleGoogleError.Code.GET_SERVER_AUTH_CODE_FAIL, NimbleGoogleError.GOOGLE_COMMON_STATUS_CODES_ERROR_DOMAIN, 10);
    }

    @Test
    public void userInfoNeedsLogin() {
        launch();
        google().requestUserInfo(callback);
        assertError(NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED, null, 0);

        account("mayor@example.com");
        launch();
        google().requestUserInfo(callback);
        assertEquals("mayor", data.get("displayName"));
        assertTrue(((String) data.get("playerId")).length() > 1);
        assertFalse(data.containsKey("iconImageUri") || data.containsKey("title"));
    }

    @Test
    public void accountSwitchFoundOnResumeLogsInTheNewPlayer() {
        Account first = account("mayor@example.com");
        ActivityController<GameActivity> game = launch();
        google().requestUserInfo(callback);
        Object firstPlayer = data.get("playerId");

        AccountManager.get(app).removeAccountExplicitly(first);
        account("builder@example.com");
        // Removing the first account and adding another before resume must log in the new player,
        // who gets a different playerId.
        game.pause().resume();

        assertEquals(State.LOGGED_IN, google().getState());
        google().requestUserInfo(callback);
        assertEquals("builder", data.get("displayName"));
        assertFalse(firstPlayer.equals(data.get("playerId")));
    }

    @Test
    public void connectionFailuresEndAutoLoginAndNeverOpenASecondScreen() {
        ShadowActivity game = shadowOf(launch().get());
        boolean logged = false;
        // The silent sign-in at launch fails without an account, which is logged under
        // "GoogleService" with the connection result domain and code 4.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleService"))
            logged |= item.msg.startsWith("Login failed") && item.msg.contains(NimbleGoogleError.GOOGLE_API_CONNECTION_RESULT_ERROR_DOMAIN + "(4)");
        assertTrue(logged);
        assertNull(game.getNextStartedActivityForResult());

        google().login(scopes(GAMES), callback);
        google().login(scopes(GAMES), callback);
        // Two logins in a row open only one screen, and neither has called back yet.
        ShadowActivity.IntentForResult screen = game.getNextStartedActivityForResult();
        assertEquals(1001, screen.requestCode);
        assertNull(game.getNextStartedActivityForResult());
        assertEquals(0, calls);

        // A failure whose sign-in screen cannot be sent reconnects, and the next failure opens it.
        game.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // startResolutionForResult is overridden to throw, so the service cannot send the screen
        // from this failure.
        google().onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null) {
            @Override
            public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
                throw new IntentSender.SendIntentException();
            }
        });
        // No account was added in this test, so the reconnect fails again and that failure opens
        // the screen.
        assertEquals(1001, game.getNextStartedActivityForResult().requestCode);
    }
}
