/*
 * Exchanges an authorization code for an access token. It POSTs to the given token endpoint with
 * the grant parameters in the query string and HTTP Basic client credentials in the header. The
 * call goes straight through RestService without a connectivity check, and timeout, interruption
 * and execution failures propagate unwrapped.
 */
package com.pelrolio.personalaccounting.application.restService;

import android.util.Base64;

import com.pelrolio.personalaccounting.database.helper.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class OAuthRestAPI {
    public static JSONObject requestAccessToken(String uri,
                                                String grant_type,
                                                String redirectUri,
                                                String client_id,
                                                String client_secret,
                                                String code)
            throws InterruptedException, ExecutionException, TimeoutException {
        RestService jsonRestService = RestService.getInstance();
        // Parameters are joined without URL encoding, so each value must already be URL-safe.
        String url = uri + "?grant_type=" + grant_type + "&redirect_uri=" + redirectUri + "&code=" + code;
        // The string passed here is the URL without the code parameter.
        L.d(uri + "?grant_type=" + grant_type + "&redirect_uri=" + redirectUri);
        // For example, "a:b" encodes to "YTpi", with no trailing newline because Base64.NO_WRAP
        // is used.
        String basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s",client_id,client_secret).getBytes(), Base64.NO_WRAP);
        // This map replaces Volley's default headers entirely, because the request's getHeaders
        // returns it as is.
        Map<String,String> header=new HashMap<>();
        header.put("Authorization", basicAuth);
        header.put("app-version", "android-12.11.02");
        // Sends no JSON body, blocks up to TIME_OUT_SECONDS and returns the raw response object.
        return jsonRestService.postMethodJsonResult(url, null, header).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
    }
}
