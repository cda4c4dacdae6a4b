/*
 * Fetches app configuration from the V1 backend's app-config endpoint and returns its "result"
 * object, or null when that key is absent. It follows the same blocking RestService pattern,
 * waiting up to 25 seconds, but sends no custom headers. A timeout gives a fixed literal message,
 * and the original error message is kept when the error body is not JSON or lacks "message".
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

public class UpdateAPI {

    public static final String API_UPDATE_URL = CloudSettings.getBackendAddressV1() + "/app-config";

    public static JSONObject getUpdateJson() throws Exception{

        if(!ConnectivityChecker.isConnected(NivoApplication.getAppContext())){
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable),null);
        }
        RestService restService = RestService.getInstance();
        String url = API_UPDATE_URL;
        try {

            // Uses the RestService overload without headers, so no x-token or app-version is sent.
            Future<JSONObject> future = restService.getMethodJsonResult(url);
            JSONObject response = future.get(25, TimeUnit.SECONDS);

            if (response.has("result")){
                return response.getJSONObject("result");
            }
            return null;

        } catch (TimeoutException e) {

            throw new Exception("\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0634\u0628\u06a9\u0647." + " : " + (e.getMessage() != null ? e.getMessage() : ""),e);
        } catch (ExecutionException e) {

            String cause = e.getMessage();

            Class<? extends Throwable> causeClass = e.getCause().getClass();
            // Parsing happens only for an exact ServerError that has a network response. For any
            // other cause, the ExecutionException's own message is used.
            if ((ServerError.class == causeClass) && (e.getCause() != null) && ((ServerError) e.getCause()).networkResponse != null) {
                try {
                    JSONObject jo = new JSONObject(new String(((ServerError) e.getCause()).networkResponse.data));
                    // optString falls back to the current cause when "message" is absent, so the
                    // original text survives.
                    cause = jo.optString("message", cause);
                } catch (JSONException ignored) {
                    // Body is not JSON; keep the original message.
                }
            }

            throw new Exception(cause, e);

        } catch (InterruptedException e) {

            throw new Exception("execution interrupted : " + (e.getMessage() != null ? e.getMessage() : ""),e);

        } catch (Exception e) {

            // Catches failures inside the try not handled above, such as a "result" that is not a
            // JSON object.
            throw new Exception("execution : " + (e.getMessage() != null ? e.getMessage() : ""),e);
        }
    }


}
