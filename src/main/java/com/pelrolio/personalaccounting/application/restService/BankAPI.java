/*
 * Client for the bank-link and terminal endpoints. Each public method checks connectivity, fills a
 * URL template by string replacement, sends the request through the RestService singleton and
 * blocks up to 25 seconds on the returned Future. All four share the same error mapping: a
 * timeout, an interrupt or another failure in the request becomes an Exception with a prefixed
 * message. A Volley ServerError with a response body is instead reported using the body's
 * "message" field when one is present. Callers get the parsed JSON object on success and must
 * handle the checked Exception.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;

public class BankAPI {
    /**
     * The literal word bankName is a placeholder that UserAuth replaces, e.g. bank name "x" gives
     * ".../router/authorize/x/".
     */
    public static final String URL_AUTH_USER = CloudSettings.getBankApiV1() + "/router/authorize/bankName/";
    public static final String URL_LOGOUT = CloudSettings.getBankApiV1() + "/router/logout/bankName?user_id=userId&wallet_id=walletId&bank_id=bankId";
    public static final String URL_GET_BANK_CARDS = CloudSettings.getBankApiV1() + "/router/deposits?user_id=userId&wallet_id=walletId";
    /**
     * The placeholders differ from the query keys (walletId=wallet_id, token=sessionId), so
     * replacing a placeholder leaves the keys intact.
     */
    public static final String URL_TERMINAL_NAME = CloudSettings.getBackendAddressV1() + "/terminals/trigger-update?walletId=wallet_id&terminalId=terminal_id&terminalName=terminal_name&token=sessionId";

    /**
     * Posts bodyJson to the authorize URL for bankName. bodyJson is parsed before the try, so a
     * malformed body throws JSONException directly rather than one of the wrapped messages below.
     */
    public static JSONObject UserAuth(String sessionID, String walletId, String bankName, String bodyJson) throws Exception {
        String errorDetail = "";

        // Fails at once when there is no connection, using the localized network-unavailable text
        // and no cause.
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();
        JSONObject jsonObject = new JSONObject(bodyJson);
        try {
            Future<JSONObject> res = restService.postMethodJsonResult(URL_AUTH_USER.replace("bankName", bankName), jsonObject);
            // Blocks the calling thread for at most 25 seconds; a slower reply raises
            // TimeoutException.
            return res.get(25, TimeUnit.SECONDS);

        } catch (TimeoutException ex) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (ExecutionException ex) {
            String json = ex.getMessage();
            Class errClass = ex.getCause().getClass();
            // Only the exact ServerError class matches here, not subclasses, and its body is
            // decoded with the platform default charset. For any other cause the
            // ExecutionException's own message is used.
            if (ServerError.class == errClass && ((ServerError) ex.getCause()) != null && ((ServerError) ex.getCause()).networkResponse != null) {
                json = new String(((ServerError) ex.getCause()).networkResponse.data);
                // A body that is not JSON or has no "message" becomes the exception text as it is.
                try {
                    json = new JSONObject(json).getString("message");
                } catch (JSONException ignored) {
                }
            }
            throw new Exception(json, ex);
        } catch (InterruptedException ex) {
            throw new Exception("execution interrupted : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (Exception ex) {
            // This catch sees only exceptions from the try body, such as a runtime failure in the
            // RestService call. An Exception thrown by an earlier catch clause passes through
            // unchanged.
            throw new Exception("execution : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        }
    }

    /**
     * Fetches the deposits for a user and wallet with a GET. walletId is replaced before userId,
     * e.g. userId "u1" and walletId "w9" give "...deposits?user_id=u1&wallet_id=w9"; values are
     * inserted as given, without encoding.
     */
    public static JSONObject getCards(String userId, String walletId) throws Exception {
        String errorDetail = "";

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();
        try {
            Future<JSONObject> res = restService.getMethodJsonResult(URL_GET_BANK_CARDS
                    .replace("walletId",walletId)
                    .replace("userId",userId));
            return res.get(25, TimeUnit.SECONDS);

        } catch (TimeoutException ex) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (ExecutionException ex) {
            String json = ex.getMessage();
            Class errClass = ex.getCause().getClass();
            if (ServerError.class == errClass && ((ServerError) ex.getCause()) != null && ((ServerError) ex.getCause()).networkResponse != null) {
                json = new String(((ServerError) ex.getCause()).networkResponse.data);
                try {
                    json = new JSONObject(json).getString("message");
                } catch (JSONException ignored) {
                }
            }
            throw new Exception(json, ex);
        } catch (InterruptedException ex) {
            throw new Exception("execution interrupted : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (Exception ex) {
            throw new Exception("execution : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        }
    }

    /**
     * Calls the logout URL with a PUT, passing null for both remaining arguments. The placeholders
     * are filled in the order walletId, userId, bankId, bankName. Each replace swaps every
     * occurrence, so a value that itself contains a later placeholder word is altered as well.
     */
    public static JSONObject logoutCard(String userId, String walletId, String bankId, String bankName) throws Exception {
        String errorDetail = "";

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();
        try {
            Future<JSONObject> res = restService.putMethodJsonResult(URL_LOGOUT
                    .replace("walletId",walletId)
                    .replace("userId",userId)
                    .replace("bankId",bankId)
                    .replace("bankName",bankName),null,null);
            return res.get(25, TimeUnit.SECONDS);
        } catch (TimeoutException ex) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (ExecutionException ex) {
            String json = ex.getMessage();
            Class errClass = ex.getCause().getClass();
            if (ServerError.class == errClass && ((ServerError) ex.getCause()) != null && ((ServerError) ex.getCause()).networkResponse != null) {
                json = new String(((ServerError) ex.getCause()).networkResponse.data);
                try {
                    json = new JSONObject(json).getString("message");
                } catch (JSONException ignored) {
                }
            }
            throw new Exception(json, ex);
        } catch (InterruptedException ex) {
            throw new Exception("execution interrupted : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (Exception ex) {
            throw new Exception("execution : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        }
    }

    /**
     * Triggers a terminal-name update with a GET. For walletId "w1", terminalId "t2", terminalName
     * "Shop" and sessionId "s3", the URL ends
     * "?walletId=w1&terminalId=t2&terminalName=Shop&token=s3".
     */
    public static JSONObject setTerminalName(String sessionId, String walletId, String terminalId, String terminalName) throws Exception {
        String errorDetail = "";

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();
        try {
            Future<JSONObject> res = restService.getMethodJsonResult(URL_TERMINAL_NAME
                    .replace("wallet_id",walletId)
                    .replace("terminal_id",terminalId)
                    .replace("terminal_name",terminalName)
                    .replace("sessionId",sessionId));
            return res.get(25, TimeUnit.SECONDS);
        } catch (TimeoutException ex) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (ExecutionException ex) {
            String json = ex.getMessage();
            Class errClass = ex.getCause().getClass();
            // As in UserAuth, a JSON error body with "message" yields that text, and any other
            // body is used as it is.
            if (ServerError.class == errClass && ((ServerError) ex.getCause()) != null && ((ServerError) ex.getCause()).networkResponse != null) {
                json = new String(((ServerError) ex.getCause()).networkResponse.data);
                try {
                    json = new JSONObject(json).getString("message");
                } catch (JSONException ignored) {
                }
            }
            throw new Exception(json, ex);
        } catch (InterruptedException ex) {
            throw new Exception("execution interrupted : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        } catch (Exception ex) {
            throw new Exception("execution : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
        }
    }
}
