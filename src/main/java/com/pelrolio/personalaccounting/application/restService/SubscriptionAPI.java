/*
 * Wraps three subscription calls to the backend as blocking static methods: fetching subscription
 * info, starting a trial and submitting an in-app purchase. Each method checks connectivity,
 * builds headers with a session token and a fixed app-version value, and hands the request to the
 * RestService singleton. It then waits up to 25 seconds on the returned Future. Failures are
 * rethrown as plain Exceptions: a timeout gets the localized server_unavailable text, a Volley
 * ServerError with a body gets that body's "message" field, and any other failure gets a short
 * prefix plus the original message.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.Purchase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import unnamed.ConnectivityChecker;

public class SubscriptionAPI {

    /**
     * These URLs are computed once, when the class is initialised, so a later change to the
     * addresses CloudSettings returns is not picked up. The trial endpoint sits on the V1 base;
     * the other two use V2.
     */
    public static final String URL_GET_SUBSCRIPTION_INFO = CloudSettings.getBackendAddressV2() + "/users/subscription-info";
    public static final String URL_UPDATE_SUBSCRIPTION_INVENTORY = CloudSettings.getBackendAddressV2() + "/users/submit-inapp-payment";
    public static final String URL_INITIATE_TRIAL = CloudSettings.getBackendAddressV1() + "/users/initiate-trial";

    /**
     * Returns the "result" object of the subscription-info response, or null when the response has
     * no "result" key. The session token comes from GlobalParams at call time.
     */
    public static JSONObject getSubscriptionJson() throws Exception {

        // The check runs before any request is built, and the thrown Exception has a null cause.
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService restService = RestService.getInstance();
        String url = URL_GET_SUBSCRIPTION_INFO;
        Map<String, String> header = new HashMap<>();
        header.put("x-token", GlobalParams.getCloudSessionId());
        header.put("app-version", "android-12.11.02");
        try {

            Future<JSONObject> future = restService.getMethodJsonResult(url, header);
            // Blocks the calling thread for up to 25 seconds; running out of time lands in the
            // TimeoutException branch.
            JSONObject response = future.get(25, TimeUnit.SECONDS);

            // If "result" is present but is not a JSON object, getJSONObject throws JSONException,
            // which the generic catch reports with the "execution : " prefix.
            if (response.has("result")) {
                return response.getJSONObject("result");
            }
            return null;

        } catch (TimeoutException e) {

            // The timeout's own message is appended, or an empty string when it is null, so the
            // text never ends in "null".
            throw new Exception(NivoApplication.getAppContext().getString(R.string.server_unavailable) + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {

            String cause = e.getMessage();

            // The body is parsed only when the cause's exact class is ServerError, because Class
            // objects are compared with ==, so subclasses do not match. There must also be a
            // network response. For example, a body {"message":"Invalid token"} becomes an
            // Exception whose text is "Invalid token".
            Class<? extends Throwable> causeClass = e.getCause().getClass();
            if ((ServerError.class == causeClass) && ((ServerError) e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                // new String(byte[]) decodes the body with the platform default charset.
                JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                cause = jo.getString("message");
            }

            // The ExecutionException is kept as the cause, so the original Volley error stays
            // reachable.
            throw new Exception(cause, e);

        } catch (InterruptedException e) {

            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);

        } catch (Exception e) {

            // Catches anything else thrown inside the try, such as JSONException. Exceptions
            // thrown from the catch blocks above are not caught here.
            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Same flow as getSubscriptionJson, but a GET to the V1 trial endpoint. Returns "result", or
     * null when the response lacks it.
     */
    public static JSONObject initiateTrial() throws Exception {

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService restService = RestService.getInstance();
        String url = URL_INITIATE_TRIAL;
        Map<String, String> header = new HashMap<>();
        header.put("x-token", GlobalParams.getCloudSessionId());
        header.put("app-version", "android-12.11.02");
        try {

            Future<JSONObject> future = restService.getMethodJsonResult(url, header);
            JSONObject response = future.get(25, TimeUnit.SECONDS);

            if (response.has("result")) {
                return response.getJSONObject("result");
            }
            return null;

        } catch (TimeoutException e) {

            throw new Exception(NivoApplication.getAppContext().getString(R.string.server_unavailable) + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        } catch (ExecutionException e) {

            String cause = e.getMessage();

            Class<? extends Throwable> causeClass = e.getCause().getClass();
            if ((ServerError.class == causeClass) && ((ServerError) e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                cause = jo.getString("message");
            }

            throw new Exception(cause, e);

        } catch (InterruptedException e) {

            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);

        } catch (Exception e) {

            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Posts the purchase details and returns the whole response, not its "result". No request is
     * made, and null is returned, when purchase, phoneNumber or sessionToken is null; market is
     * not checked.
     */
    public static JSONObject sendSubscription(Purchase purchase, String phoneNumber, String sessionToken, String market) throws Exception {

        if (purchase != null && phoneNumber != null && sessionToken != null) {
            if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
                throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
            }

            JSONObject inventoryObject = new JSONObject();

            // The purchase SKU is sent as "packageId".
            String packageId = purchase.getSku();


            // With org.json, put with a null value removes the key, so a null market leaves
            // "market" out of the body.
            inventoryObject.put("purchaseTime", purchase.getPurchaseTime());
            inventoryObject.put("packageId", packageId);
            // The "orderId" field is filled from purchase.getToken().
            inventoryObject.put("orderId", purchase.getToken());
            inventoryObject.put("phoneNumber", phoneNumber);
            inventoryObject.put("market", market);

            Map<String, String> header = new HashMap<>();
            // Uses the caller's sessionToken rather than GlobalParams, unlike the other two
            // methods.
            header.put("x-token", sessionToken);
            header.put("app-version", "android-12.11.02");


            RestService restService = RestService.getInstance();

            try {
                Future<JSONObject> future = restService.postMethodJsonResult(URL_UPDATE_SUBSCRIPTION_INVENTORY, inventoryObject, header);
                JSONObject response = future.get(25, TimeUnit.SECONDS);

                return response;

            } catch (TimeoutException e) {

                throw new Exception(NivoApplication.getAppContext().getString(R.string.server_unavailable) + " : " + (e.getMessage() != null ? e.getMessage() : ""), e);
            } catch (ExecutionException e) {

                String cause = e.getMessage();

                Class<? extends Throwable> causeClass = e.getCause().getClass();
                if ((ServerError.class == causeClass) && ((ServerError) e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                    JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                    cause = jo.getString("message");
                }

                throw new Exception(cause, e);

            } catch (InterruptedException e) {

                throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""), e);

            } catch (Exception e) {

                throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""), e);
            }

        }
        // Reached only when one of the three required arguments is null.
        return null;
    }


}
