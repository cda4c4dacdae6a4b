/*
 * Fetches product data from the backend's app-products endpoints and returns the payload as JSON.
 * Each public method first checks connectivity. It then queues a GET through the shared
 * RestService and blocks on the returned future for up to TIME_OUT_SECONDS. A reply is unwrapped
 * only when it has a "result" key and its "error" flag is false; otherwise the method returns
 * null. Every failure after the connectivity check is rethrown as a plain Exception whose message
 * depends on the failure type, with the original kept as the cause.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;

public class MarketAPI {

    /**
     * The three URLs are built once, when the class loads, from the backend address at that
     * moment. API_SHOW_URL ends in "id=" so the caller's id is appended directly, and
     * API_SVG_ICON_URL gets its "?sku=" query in getIconPackList.
     */
    public static final String API_LIST_URL = CloudSettings.getBackendAddressV1() + "/app-products/list";
    public static final String API_SHOW_URL = CloudSettings.getBackendAddressV1() + "/app-products/show?id=";
    public static final String API_SVG_ICON_URL = CloudSettings.getBackendAddressV1() + "/app-products/iconset";

    /**
     * Returns the "result" object for the given id, or null when the reply lacks "result" or has
     * "error" true. For id "7" the request goes to API_SHOW_URL followed by 7.
     */
    public static JSONObject getProductItem(String id) throws Exception {
        // Fails fast without queuing any request; the exception carries the localized
        // network_unavailable text and a null cause.
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService jsonRestService = RestService.getInstance();
        JSONObject list;
        try {
            // This blocking get must run off the main thread, because Volley delivers results
            // there. It throws TimeoutException after 25 seconds even though the request's own
            // retry policy allows far longer.
            list = jsonRestService.getMethodJsonResult(API_SHOW_URL+id).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
            // getBoolean throws JSONException when "result" is present but "error" is missing or
            // not a boolean; the final catch turns that into an "execution : ..." Exception.
            if(list.has("result") ){
                if(list.getBoolean("error")){
                    return null;
                }
                return list.getJSONObject("result");
            }
            return null;
        } catch (TimeoutException exTime) {
            // The fixed message is followed by " : " and the timeout's own message, or by nothing
            // when it has none.
            throw new Exception("عدم دسترسی به شبکه." + " : " + (exTime.getMessage() != null ? exTime.getMessage() : ""), exTime);
        } catch (ExecutionException ex) {
            // Starts from the ExecutionException's message, which a readable server body below may
            // replace.
            String error = ex.getMessage();
            Class exceptionClass = ex.getCause().getClass();
            // If the server sent a body, its "message" field replaces the generic text. A body
            // that is not JSON or has no "message" keeps the generic text.
            if (ServerError.class == exceptionClass)
                if (((ServerError) ex.getCause()) != null)
                    if (((ServerError) ex.getCause()).networkResponse != null)
                        try {
                            error = new JSONObject(new String(((ServerError) ex.getCause()).networkResponse.data)).getString("message");
                        } catch (JSONException ignored) {
                        }
            throw new Exception(error, ex);
        } catch (InterruptedException exInt) {
            throw new Exception("execution interrupted : " + (exInt.getMessage() != null ? exInt.getMessage() : ""), exInt);
        } catch (Exception exc) {
            // Catches anything else thrown inside the try block and prefixes its message with
            // "execution : ". One example is a JSONException from reading "error" or "result" with
            // the wrong type.
            throw new Exception("execution : " + (exc.getMessage() != null ? exc.getMessage() : ""), exc);
        }
    }

    /**
     * Follows the same flow as getProductItem against API_LIST_URL, except that "result" must be a
     * JSON array. An object there ends in the "execution : " exception.
     */
    public static JSONArray getProductList() throws Exception {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService jsonRestService = RestService.getInstance();
        JSONObject list;
        try {
            list = jsonRestService.getMethodJsonResult(API_LIST_URL).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
            if(list.has("result") ){
                if(list.getBoolean("error")){
                    return null;
                }
                return list.getJSONArray("result");
            }
            return null;
        } catch (TimeoutException exTime) {
            throw new Exception("عدم دسترسی به شبکه." + " : " + (exTime.getMessage() != null ? exTime.getMessage() : ""), exTime);
        } catch (ExecutionException ex) {
            String error = ex.getMessage();
            Class exceptionClass = ex.getCause().getClass();
            // The comparison is on the exact class, so a subclass of ServerError keeps the generic
            // message. The body bytes are decoded with the platform default charset before
            // parsing.
            if (ServerError.class == exceptionClass)
                if (((ServerError) ex.getCause()) != null)
                    if (((ServerError) ex.getCause()).networkResponse != null)
                        try {
                            error = new JSONObject(new String(((ServerError) ex.getCause()).networkResponse.data)).getString("message");
                        } catch (JSONException ignored) {
                        }
            throw new Exception(error, ex);
        } catch (InterruptedException exInt) {
            throw new Exception("execution interrupted : " + (exInt.getMessage() != null ? exInt.getMessage() : ""), exInt);
        } catch (Exception exc) {
            throw new Exception("execution : " + (exc.getMessage() != null ? exc.getMessage() : ""), exc);
        }
    }

    /**
     * Returns the "result" array of the icon set for the given sku name, or null on a missing
     * "result" or a true "error".
     */
    public static JSONArray getIconPackList(String name) throws Exception {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }
        RestService jsonRestService = RestService.getInstance();
        JSONObject list;
        try {
            // name is appended as is, so it must already be URL-safe; a name "basic" yields
            // API_SVG_ICON_URL followed by "?sku=basic".
            list = jsonRestService.getMethodJsonResult(API_SVG_ICON_URL+"?sku="+name).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
            if(list.has("result") ){
                if(list.getBoolean("error")){
                    return null;
                }
                return list.getJSONArray("result");
            }
            return null;
        } catch (TimeoutException exTime) {
            throw new Exception("عدم دسترسی به شبکه." + " : " + (exTime.getMessage() != null ? exTime.getMessage() : ""), exTime);
        } catch (ExecutionException ex) {
            String error = ex.getMessage();
            Class exceptionClass = ex.getCause().getClass();
            if (ServerError.class == exceptionClass)
                if (((ServerError) ex.getCause()) != null)
                    if (((ServerError) ex.getCause()).networkResponse != null)
                        try {
                            error = new JSONObject(new String(((ServerError) ex.getCause()).networkResponse.data)).getString("message");
                        } catch (JSONException ignored) {
                        }
            throw new Exception(error, ex);
        } catch (InterruptedException exInt) {
            throw new Exception("execution interrupted : " + (exInt.getMessage() != null ? exInt.getMessage() : ""), exInt);
        } catch (Exception exc) {
            throw new Exception("execution : " + (exc.getMessage() != null ? exc.getMessage() : ""), exc);
        }
    }
}
