package com.pelrolio.personalaccounting.application.restService;

import android.content.Context;

import com.android.volley.Request;
import com.pelrolio.personalaccounting.application.NivoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.gx1;
import unnamed.i10;
import unnamed.o11;
import unnamed.sp2;
import unnamed.xw1;

/**
 * Process-wide singleton around one request queue. Every method returns a future at once, and
 * callers block on it with their own timeout.
 */
public class RestService {
    /**
     * The helpers wait on a future for 25 s, but INITIAL_TIMEOUT_MS is 60000 * 3 = 180000 ms
     * (LONG_TIME_OUT_SECONDS * 1000). After a TimeoutException the request can therefore still be
     * in flight.
     */
    public static final int TIME_OUT_SECONDS = 25;
    public static final int LONG_TIME_OUT_SECONDS = 180;
    public static final int INITIAL_TIMEOUT_MS = 60000 * 3;
    private gx1 mRequestQueue;
    /**
     * Static, and always filled with the application context by getInstance.
     */
    private static Context mCtx;
    private static RestService mInstance = null;

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().a(req);
    }

    private RestService(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RestService getInstance() {
        if (mInstance == null) {
            Context context = NivoApplication.getAppContext();
            mInstance = new RestService(context);
        }
        return mInstance;
    }

    /**
     * Built lazily. The constructor calls this, so the queue already exists once getInstance
     * returns.
     */
    public gx1 getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = sp2.a(mCtx.getApplicationContext(), new CustomHurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        }
        return mRequestQueue;
    }

    /**
     * A new instance for every request, built from INITIAL_TIMEOUT_MS.
     */
    public i10 getRetryPolicy() {
        return new i10(INITIAL_TIMEOUT_MS, 1, 1f);
    }

    public xw1<JSONObject> getMethodJsonResult(String url) {
        // Passing null headers keeps the request's default headers.
        return getMethodJsonResult(url, null);
    }

    public xw1<StandardResponse<byte[]>> getMethodInputStreamResult(final String url, final Map<String, String> header) {
        xw1<StandardResponse<byte[]>> future = xw1.e();
        // An empty map is passed before the caller's header map.
        Request<StandardResponse<byte[]>> request = new CustomInputStreamRequest(Request.Method.GET, url, new HashMap<String, String>(), header, future, future);
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }

    public xw1<JSONObject> getMethodJsonResult(final String url, final Map<String, String> header) {
        xw1<JSONObject> future = xw1.e();
        // A non-null header map replaces the default headers entirely, so it must carry every
        // header the endpoint needs.
        Request<JSONObject> request = new o11(Request.Method.GET, url, new JSONObject(), future, future) {
            @Override
            public Map<String, String> getHeaders() {
                if (header != null)
                    return header;
                else
                    return super.getHeaders();
            }

        };
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }

    public xw1<String> getMethodStringResult(final String url, final Map<String, String> header) {
        xw1<String> future = xw1.e();
        Request<String> request = new CustomStringRequest(Request.Method.GET, url, new HashMap<String, String>(), header, future, future);
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }

    public xw1<JSONObject> postMethodJsonResult(final String url, final JSONObject json) {
        // Passing null headers keeps the default headers.
        return postMethodJsonResult(url, json, null);
    }

    public xw1<JSONObject> postMethodJsonResult(final String url, final JSONObject json, final Map<String, String> header) {
        xw1<JSONObject> future = xw1.e();
        Request<JSONObject> request = new o11(Request.Method.POST, url, json, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                if (header != null)
                    return header;
                else
                    return super.getHeaders();
            }
        };
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }

    public xw1<String> postMethodStringResult(final String url, final Map<String, String> header, final Map<String, String> params) {
        xw1<String> future = xw1.e();
        Request<String> request = new CustomStringRequest(Request.Method.POST, url, header, new HashMap<String, String>(), future, future);
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }


    public xw1<JSONObject> putMethodJsonResult(final String url, final JSONObject json, final Map<String, String> header) {
        xw1<JSONObject> future = xw1.e();
        Request<JSONObject> request = new o11(Request.Method.PUT, url, json, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                if (header != null)
                    return header;
                else
                    return super.getHeaders();
            }
        };
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }


    public xw1<JSONObject> deleteMethodJsonResult(final String url, final JSONObject json, final Map<String, String> header) {
        xw1<JSONObject> future = xw1.e();
        Request<JSONObject> request = new o11(Request.Method.DELETE, url, json, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                if (header != null)
                    return header;
                else
                    return super.getHeaders();
            }
        };
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }


}
