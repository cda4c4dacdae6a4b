/*
 * Fetches recent blog posts from the blog backend through RestService. It uses the same
 * connectivity check, 25-second wait and ServerError message extraction as the bank client.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;

public class BlogAPI {
    private static final String API_BLOG_URL = CloudSettings.getBlogBackendAddress() + "/get_recent_posts/";

    /**
     * Returns the "posts" array only when the response's status equals the string "ok". Otherwise
     * it returns null, so callers must handle null as well as the checked Exception.
     */
    public static JSONArray getBlogPosts() throws Exception {
        String errorDetail = "";

        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();
        try {
            Future<JSONObject> res = restService.getMethodJsonResult(API_BLOG_URL);
            JSONObject response = res.get(25, TimeUnit.SECONDS);
            // A status that is not a string never equals "ok". If the status is ok but "posts" is
            // missing, getJSONArray throws JSONException, which the final catch reports with the
            // "execution : " prefix.
            if (response.has("status") && response.get("status").equals("ok")) {
                return response.getJSONArray("posts");
            }
            return null;
        } catch (TimeoutException ex) {
            // The timeout message here is a different fixed text from the one used in BankAPI.
            throw new Exception("عدم دسترسی به شبکه." + " : " + (ex.getMessage() != null ? ex.getMessage() : errorDetail), ex);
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
}
