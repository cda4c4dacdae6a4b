/*
 * Calls a separate backend, on CloudSettings' Takhfifan V2 base, for three operations: reading a
 * user's selected cards, adding or removing cards for a wallet, and logging the user in. The
 * session id goes both into the query string, by text substitution into URL templates, and into
 * the x-token header. Adding and deleting share the private cardRequest, which picks DELETE or
 * POST from a CardApiType; the public wrappers only fix that value. Each call blocks on a
 * RestService Future and turns timeouts into a fixed literal message. Server errors become the
 * body's "message" when it parses; other failures get prefixed messages.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;

public class TakhfifanApi {

    /**
     * Placeholders are literal words swapped in with String.replace, which replaces every
     * occurrence. The card template uses "userId" and the selected-cards template uses "user_id",
     * and each method replaces its own spelling. For example, userId "42" and sessionId "abc" give
     * ".../card?id=42&token=abc".
     */
    private static final String URL_SUBMIT_OR_DELETE_CARDS = CloudSettings.getBackendAddressTakhfifanV2() + "/card?id=userId&token=sessionId";
    private static final String URL_SELECTED_CARDS = CloudSettings.getBackendAddressTakhfifanV2() + "/card?id=user_id&token=sessionId";
    private static final String URL_LOGIN_TAKHFIFAN = CloudSettings.getBackendAddressTakhfifanV2() + "/login?x_token=sessionId";

    /**
     * cardRequest maps DELETED to a DELETE request and ADD to a POST, with the same URL and body
     * in both cases.
     */
    public enum CardApiType {
        DELETED,
        ADD
    }

    /**
     * Waits up to 180 seconds, longer than the 25 used by the other calls. Returns "result" when
     * the response's "error" flag is false, and null when it is true.
     */
    public static JSONObject getSelectedCards(String sessionId, String userId) throws Exception {

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService restService = RestService.getInstance();
        // A null userId or sessionId makes replace throw NullPointerException before any request
        // is sent.
        String url = URL_SELECTED_CARDS.replace("user_id", userId)
                .replace("sessionId", sessionId);

        Map<String, String> header = new HashMap<>();
        header.put("x-token", sessionId);
        header.put("app-version", "android-12.11.02");
        try {

            Future<JSONObject> future = restService.getMethodJsonResult(url, header);
            JSONObject response = future.get(180, TimeUnit.SECONDS);

            // getBoolean throws JSONException when "error" is missing or not boolean, and the
            // generic catch reports it with the "execution : " prefix.
            boolean hasError = response.getBoolean("error");

            if (!hasError) {
                return response.getJSONObject("result");
            }
            return null;

        } catch (TimeoutException e) {

            // A fixed literal, not a string resource like the connectivity message.
            throw new Exception("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631." + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {

            String cause = e.getMessage();

            Class<? extends Throwable> causeClass = e.getCause().getClass();
            if ((ServerError.class == causeClass) && ((ServerError) e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                // A body that is not JSON or lacks "message" is ignored, and the original message
                // is kept.
                try {
                    JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                    cause = jo.getString("message");
                } catch (JSONException ignored) {
                }
            }

            // The message is lowercased before the check, so any casing of this name triggers the
            // fixed replacement message.
            if (cause.toLowerCase(Locale.ROOT).contains("authfailureerror"))
                cause = "\u0627\u0631\u062a\u0628\u0627\u0637 \u0634\u0645\u0627 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0642\u0637\u0639 \u0634\u062f\u0647 \u0627\u0633\u062a.";

            throw new Exception(cause, e);

        } catch (InterruptedException e) {

            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);

        } catch (Exception e) {

            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }


    /**
     * Sends {"wallet_id": walletId, "cards": [...]} to the card endpoint and returns the raw
     * response without checking its "error" flag. For example, cardIds ["a","b"] becomes
     * "cards":["a","b"].
     */
    private static JSONObject cardRequest(String sessionId, String userId, String walletId, List<String> cardIds, CardApiType apiType) throws Exception {

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService restService = RestService.getInstance();
        String url = URL_SUBMIT_OR_DELETE_CARDS.replace("userId", userId)
                .replace("sessionId", sessionId);
        Map<String, String> header = new HashMap<>();
        header.put("x-token", sessionId);
        header.put("app-version", "android-12.11.02");

        JSONObject jsonBody = new JSONObject();
        JSONArray cardIdsJsonArray = new JSONArray(cardIds);

        jsonBody.put("wallet_id", walletId);
        jsonBody.put("cards", cardIdsJsonArray);

        try {

            // The DELETE request carries a JSON body, just like the POST.
            Future<JSONObject> future = apiType.equals(CardApiType.DELETED) ? restService.deleteMethodJsonResult(url, jsonBody, header) :
                    restService.postMethodJsonResult(url, jsonBody, header);
            JSONObject jsonObject = future.get(25, TimeUnit.SECONDS);

            return jsonObject;

        } catch (TimeoutException e) {

            throw new Exception("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631." + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {

            String cause = e.getMessage();

            Class<? extends Throwable> causeClass = e.getCause().getClass();
            if ((ServerError.class == causeClass) && ((ServerError) e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                try {
                    JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                    cause = jo.getString("message");
                } catch (JSONException ignored) {
                }
            }
            // Unlike getSelectedCards, no AuthFailureError substitution is applied here.
            throw new Exception(cause, e);

        } catch (InterruptedException e) {

            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);

        } catch (Exception e) {

            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Removes the listed cards from the wallet via a DELETE request.
     */
    public static JSONObject deleteCards(String sessionId, String userId, String walletId, List<String> cardIds) throws Exception {
        return cardRequest(sessionId, userId, walletId, cardIds, CardApiType.DELETED);
    }

    /**
     * Adds the listed cards to the wallet via a POST request.
     */
    public static JSONObject submitCards(String sessionId, String userId, String walletId, List<String> cardIds) throws Exception {
        return cardRequest(sessionId, userId, walletId, cardIds, CardApiType.ADD);
    }

    /**
     * Logs in with the session id substituted into the x_token query parameter and also sent as a
     * header. Returns the raw response.
     */
    public static JSONObject loginTAkhfifan(String sessionId, String userId, String phone, String firstName, String lastName) throws Exception {

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }

        RestService restService = RestService.getInstance();
        String url = URL_LOGIN_TAKHFIFAN.replace("sessionId", sessionId);
        Map<String, String> header = new HashMap<>();
        header.put("x-token", sessionId);
        header.put("app-version", "android-12.11.02");

        JSONObject jsonBody = new JSONObject();

        // Because org.json drops keys whose value is null, a null name or phone is simply left out
        // of the body.
        jsonBody.put("user_id", userId);
        jsonBody.put("firstname", firstName);
        jsonBody.put("lastname", lastName);
        jsonBody.put("phone", phone);

        try {

            Future<JSONObject> future = restService.postMethodJsonResult(url, jsonBody, header);
            JSONObject response = future.get(25, TimeUnit.SECONDS);

            return response;

        } catch (TimeoutException e) {

            throw new Exception("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631." + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {

            String cause = e.getMessage();

            Class<? extends Throwable> causeClass = e.getCause().getClass();
            if ((ServerError.class == causeClass) && ((ServerError) e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                try {
                    JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                    cause = jo.getString("message");
                } catch (JSONException ignored) {
                }
            }


            throw new Exception(cause, e);

        } catch (InterruptedException e) {

            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);

        } catch (Exception e) {

            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }

    }

}
