/*
 * Calls three wallet-sharing backend endpoints: fetch a wallet, share it with a participant
 * identified by phone number, and revoke a user's share. Each method checks connectivity first and
 * sends an x-token header through the RestService singleton. It then blocks the calling thread on
 * the returned future for up to 25 seconds. A response whose "error" flag is true is turned into
 * an Exception carrying the server's message. Otherwise the "result" object is returned, or true
 * for a revoke. Every failure reaches the caller as a plain Exception whose message depends on
 * which catch branch handled it.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.database.model.WalletParticipator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;
import unnamed.DateTextFormatter;

public class WalletAPI {

    /**
     * These URLs are built once, when the class is initialized, from
     * CloudSettings.getBackendAddressV1(), so a backend address that changes later is not picked
     * up.
     */
    public static final String URL_SHARE_WALLET = CloudSettings.getBackendAddressV1() + "/wallets/share";
    public static final String URL_REVOKE_SHARE_WALLET = CloudSettings.getBackendAddressV1() + "/wallets/revoke-share";
    public static final String URL_GET_WALLET = CloudSettings.getBackendAddressV1() + "/wallets/show";


    /**
     * Throws when offline, before any request is made; the message comes from the
     * network_unavailable string resource.
     */
    public static JSONObject getWalletById(String token, String walletId) throws Exception {

        if (!ConnectivityChecker.isOnline(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable));

        JSONObject result = null;
        RestService restService = RestService.getInstance();
        try {
            Map<String, String> header = new HashMap<String, String>();
            header.put("x-token", token);
            // The walletId is appended to the URL as the walletId query parameter, and get() waits
            // at most 25 seconds for the response.
            result = restService.<JSONObject>getMethodJsonResult(URL_GET_WALLET + "?walletId=" + walletId, header).get(25, TimeUnit.SECONDS);


            // This Exception is thrown inside the try, so the generic catch below wraps it again:
            // a body of {"error":true,"message":"X"} reaches the caller as "execution : X".
            if (result != null && result.getBoolean("error"))
                throw new Exception(result.getString("message"));

            // Only the inner "result" object is returned, not the envelope that holds the error
            // flag.
            result = result.getJSONObject("result");
            return result;
        } catch (TimeoutException e) {
            // A timeout is reported with a fixed message, followed by the timeout's own message if
            // it has one.
            throw new Exception("خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {
            String message = e.getMessage();
            Class<? extends Throwable> left = e.getCause().getClass();

            // The exact class of the cause is compared, so a cause that is a subclass of
            // ServerError keeps the ExecutionException's own message.
            if ((ServerError.class == left) && ((ServerError) e.getCause()) != null && ((ServerError) e.getCause()).networkResponse != null)
                try {
                    // The error body is decoded with the platform default charset; if it is not
                    // JSON or has no "message" field, the JSONException is ignored and the earlier
                    // message is kept.
                    message = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data)).getString("message");
                } catch (JSONException ignored) {
                }

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (Exception e) {
            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }


    /**
     * Posts walletId and the user id, under the WalletParticipator user-id column name, together
     * with a fixed app-version header.
     */
    public static Boolean revokeShareWalletByUser(String token, String userId, String walletId) throws Exception {

        if (!ConnectivityChecker.isOnline(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable));

        JSONObject result = null;
        RestService restService = RestService.getInstance();
        JSONObject inputData = new JSONObject();
        inputData.put("walletId", walletId);
        inputData.put(WalletParticipator.COLUMN_USER_ID, userId);

        try {
            Map<String, String> header = new HashMap<String, String>();
            header.put("x-token", token);
            header.put("app-version", "android-12.11.02");
            result = restService.<JSONObject>postMethodJsonResult(URL_REVOKE_SHARE_WALLET, inputData, header).get(25, TimeUnit.SECONDS);


            if (result != null && result.getBoolean("error"))
                throw new Exception(result.getString("message"));

            // Returns true whenever no error flag is set, and that includes a null result.
            return true;
        } catch (TimeoutException e) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {
            String message = e.getMessage();
            Class<? extends Throwable> left = e.getCause().getClass();

            if ((ServerError.class == left) && ((ServerError) e.getCause()) != null && ((ServerError) e.getCause()).networkResponse != null)
                try {
                    message = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data)).getString("message");
                } catch (JSONException ignored) {
                }

            // This one English server message is replaced by a fixed message; any other message
            // passes through unchanged.
            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (Exception e) {
            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }


    /**
     * Posts the phone number, walletId, access level and name, with the participant fields keyed
     * by the WalletParticipator column names.
     */
    public static JSONObject shareWalletByUser(String token, String phoneNumber, String walletId, String accessLevel, String name) throws Exception {

        if (!ConnectivityChecker.isOnline(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable));

        JSONObject result = null;
        RestService restService = RestService.getInstance();
        JSONObject inputData = new JSONObject();
        // The phone number is lowercased and trimmed, then passed through DateTextFormatter.format
        // before it is sent.
        phoneNumber = phoneNumber.toLowerCase().trim();

        inputData.put(WalletParticipator.COLUMN_PHONE_NUMBER, DateTextFormatter.format(phoneNumber));
        inputData.put("walletId", walletId);
        inputData.put(WalletParticipator.COLUMN_ACCESS_LEVEL, accessLevel);
        inputData.put(WalletParticipator.COLUMN_NAME, name);

        try {
            Map<String, String> header = new HashMap<String, String>();
            header.put("x-token", token);
            header.put("app-version", "android-12.11.02");
            result = restService.<JSONObject>postMethodJsonResult(URL_SHARE_WALLET, inputData, header).get(25, TimeUnit.SECONDS);


            if (result != null && result.getBoolean("error"))
                throw new Exception(result.getString("message"));

            result = result.getJSONObject("result");
            return result;
        } catch (TimeoutException e) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {
            String message = e.getMessage();
            Class<? extends Throwable> left = e.getCause().getClass();

            if ((ServerError.class == left) && ((ServerError) e.getCause()) != null && ((ServerError) e.getCause()).networkResponse != null)
                try {
                    message = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data)).getString("message");
                } catch (JSONException ignored) {
                }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (Exception e) {
            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

}
