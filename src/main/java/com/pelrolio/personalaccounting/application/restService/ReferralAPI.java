/*
 * Calls three per-user backend endpoints: user installations, referral count and referral voucher.
 * Each method checks connectivity, puts the session id into a URL template, sends the request
 * through the shared RestService and blocks up to TIME_OUT_SECONDS. Unlike the market calls, the
 * whole response object is returned without unwrapping or checking an error flag. Failures are
 * rethrown as plain Exceptions, with the original kept as the cause.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;

public class ReferralAPI {

    /**
     * Each template holds the literal token "sessionId", which the methods swap for the real id
     * with String.replace. That call replaces every occurrence in the whole URL, not only the
     * query value.
     */
    public static final String URL_GET_REFERRAL_CODE = CloudSettings.getBackendAddressV1() + "/users/user-installations?token=sessionId";
    public static final String URL_GET_COUNT_REFERRALS = CloudSettings.getBackendAddressV1() + "/users/count-referral?token=sessionId";
    public static final String URL_GET_VOUCHER = CloudSettings.getBackendAddressV1() + "/users/referral-voucher?token=sessionId";

    /**
     * Returns the raw reply of the count-referral endpoint; for session id "abc" the URL ends in
     * "/users/count-referral?token=abc".
     */
    public static JSONObject getCountReferrals(String sessionId) throws Exception {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            // No request is queued when offline; the exception has the localized
            // network_unavailable text and a null cause.
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }

        RestService jsonRestService = RestService.getInstance();
        JSONObject response;
        try {
            String url = URL_GET_COUNT_REFERRALS.replace("sessionId", sessionId);
            // Blocks for at most 25 seconds and must not run on the main thread, where Volley
            // delivers its results.
            response = jsonRestService.getMethodJsonResult(url).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
            return response;
        } catch (TimeoutException exTime) {
            // The fixed text here differs from the market calls' timeout text. It is followed by "
            // : " and the timeout's message when there is one.
            throw new Exception("خطا در ارتباط با سرور." + " : " + (exTime.getMessage() != null ? exTime.getMessage() : ""), exTime);
        } catch (ExecutionException ex) {
            String error = ex.getMessage();
            // Only an exact ServerError with a response body has its "message" used. A non-JSON
            // body keeps the generic text.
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
            // Also catches runtime failures from the try block and prefixes "execution : ". One
            // example is a null sessionId making replace throw NullPointerException.
            throw new Exception("execution : " + (exc.getMessage() != null ? exc.getMessage() : ""), exc);
        }

    }
    /**
     * Follows the same flow as getCountReferrals, against the user-installations URL.
     */
    public static JSONObject getReferralCode(String sessionId) throws Exception {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }

        RestService jsonRestService = RestService.getInstance();
        JSONObject response;
        try {
            String url = URL_GET_REFERRAL_CODE.replace("sessionId", sessionId);
            response = jsonRestService.getMethodJsonResult(url).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
            return response;
        } catch (TimeoutException exTime) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (exTime.getMessage() != null ? exTime.getMessage() : ""), exTime);
        } catch (ExecutionException ex) {
            String error = ex.getMessage();
            // Comparing classes exactly skips ServerError subclasses. The body is decoded with the
            // default charset before being parsed.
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

    /**
     * Unlike the two reads, this sends a POST with no JSON body and no custom headers, so Volley's
     * default headers apply.
     */
    public static JSONObject getVoucher(String sessionId) throws Exception {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);
        }

        RestService jsonRestService = RestService.getInstance();
        JSONObject response;
        try {
            String url = URL_GET_VOUCHER.replace("sessionId", sessionId);
            response = jsonRestService.postMethodJsonResult(url, null).get(RestService.TIME_OUT_SECONDS, TimeUnit.SECONDS);
            return response;
        } catch (TimeoutException exTime) {
            throw new Exception("خطا در ارتباط با سرور." + " : " + (exTime.getMessage() != null ? exTime.getMessage() : ""), exTime);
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

            // If the body had no readable "message", the ExecutionException's own message is used
            // as the text.
            throw new Exception(error, ex);
        } catch (InterruptedException exInt) {
            throw new Exception("execution interrupted : " + (exInt.getMessage() != null ? exInt.getMessage() : ""), exInt);
        } catch (Exception exc) {
            throw new Exception("execution : " + (exc.getMessage() != null ? exc.getMessage() : ""), exc);
        }

    }
}
