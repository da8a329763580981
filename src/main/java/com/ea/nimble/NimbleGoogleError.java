/*
 * Describes this component's errors in the NimbleGoogleError domain, using the integer codes in
 * Code. Google's own codes travel as a nested Error in one of the extra domains defined here and
 * are passed as the cause.
 */
package com.ea.nimble;

public class NimbleGoogleError extends Error
{
    /**
     * intValue() becomes the error's code, and isError compares against it.
     */
    public enum Code
    {
        ACCOUNT_LOGIN_REQUIRED(10000),
        ACCOUNT_ALREADY_LOGGED_IN(10001),
        ACCOUNT_LOGIN_CANCELLED(10002),
        /**
         * Nested Google activity result codes can share these numbers, so the nested error's
         * domain tells them apart.
         */
        ACCOUNT_LOGIN_FAILED(10003),
        INVALID_PLAYER_ID_FROM_GOOGLE(10010),
        GET_USER_INFO_FAIL(10011),
        GET_SERVER_AUTH_CODE_FAIL(10012);

        private int m_value;
        private Code(int value)
        {
            this.m_value = value;
        }

        public int intValue()
        {
            return m_value;
        }
    }

    public static final String NIMBLE_GOOGLE_ERROR_DOMAIN = "NimbleGoogleError";
    public static final String GOOGLE_API_CONNECTION_RESULT_ERROR_DOMAIN = "GoogleApiConnectionResultError";
    public static final String GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN = "GoogleGamesAcitivytResultCodesError";
    public static final String GOOGLE_COMMON_STATUS_CODES_ERROR_DOMAIN = "GoogleCommonStatusCodesError";

    private static final long serialVersionUID = 1L;

    public NimbleGoogleError(NimbleGoogleError.Code code, String description)
    {
        // The domain is always NIMBLE_GOOGLE_ERROR_DOMAIN, and there is no cause.
        super(NIMBLE_GOOGLE_ERROR_DOMAIN, code.intValue(), description, null);
    }

    public NimbleGoogleError(NimbleGoogleError.Code code, String description, Throwable cause)
    {
        super(NIMBLE_GOOGLE_ERROR_DOMAIN, code.intValue(), description, cause);
    }

    /**
     * Compares only the raw integer. Example: an ACCOUNT_LOGIN_FAILED error gives
     * isError(Code.ACCOUNT_LOGIN_FAILED.intValue()), that is isError(10003), which is true.
     */
    public boolean isError(int errorCode)
    {
        return getCode() == errorCode;
    }
}
