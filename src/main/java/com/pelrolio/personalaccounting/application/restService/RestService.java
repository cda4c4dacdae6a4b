/*
 * Wraps a single Volley request queue behind a lazily created singleton and turns each HTTP call
 * into a RequestFuture that callers block on. Each request builder makes a future that acts as
 * both success and error listener, gives the request a fresh retry policy, queues it and returns
 * the future at once. Callers then call get with a timeout, which yields the parsed result or
 * throws ExecutionException wrapping the Volley error. The JSON builders take an optional header
 * map that fully replaces Volley's defaults.
 */
package com.pelrolio.personalaccounting.application.restService;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.pelrolio.personalaccounting.application.NivoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.RequestFuture;

public class RestService {
    /**
     * How long the API classes wait on a future, in seconds. It is shorter than the per-attempt
     * request timeout below, so get can time out while the request is still running.
     */
    public static final int TIME_OUT_SECONDS = 25;
    public static final int LONG_TIME_OUT_SECONDS = 180;
    /**
     * 60000 * 3 is 180000 ms, three minutes per attempt. With one retry and a backoff multiplier
     * of 1, Volley raises the second attempt's timeout to 360000 ms.
     */
    public static final int INITIAL_TIMEOUT_MS = 60000 * 3;
    private RequestQueue mRequestQueue;
    /**
     * Static and set by the private constructor; only its application context is used to build the
     * queue.
     */
    private static Context mCtx;
    private static RestService mInstance = null;

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    private RestService(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     * NivoApplication.getAppContext must already return a context by then.
     */
    public static synchronized RestService getInstance() {
        if (mInstance == null) {
            Context context = NivoApplication.getAppContext();
            mInstance = new RestService(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built lazily with a CustomHurlStack over ClientSSLSocketFactory's socket factory, so
            // every request queued here goes through that stack.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new CustomHurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        }
        return mRequestQueue;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        // Returns a new policy for each request, because a Volley retry policy tracks one
        // request's attempt count and current timeout.
        return new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, 1, 1f);
    }

    public RequestFuture<JSONObject> getMethodJsonResult(String url) {
        return getMethodJsonResult(url, null);
    }

    /**
     * Queues a GET whose result wraps the raw body bytes in a StandardResponse; an empty parameter
     * map is passed.
     */
    public RequestFuture<StandardResponse<byte[]>> getMethodInputStreamResult(final String url, final Map<String, String> header) {
        RequestFuture<StandardResponse<byte[]>> future = RequestFuture.newFuture();
        Request<StandardResponse<byte[]>> request = new CustomInputStreamRequest(Request.Method.GET, url, new HashMap<String, String>(), header, future, future);
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }

    public RequestFuture<JSONObject> getMethodJsonResult(final String url, final Map<String, String> header) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The empty JSONObject is the body argument. The anonymous subclass exists only to supply
        // the caller's headers.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-null map is returned as is, so it must hold every header the server needs;
                // null keeps Volley's defaults.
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

    public RequestFuture<String> getMethodStringResult(final String url, final Map<String, String> header) {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new CustomStringRequest(Request.Method.GET, url, new HashMap<String, String>(), header, future, future);
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }

    /**
     * With a null json the request carries no body, and Volley's default headers apply.
     */
    public RequestFuture<JSONObject> postMethodJsonResult(final String url, final JSONObject json) {
        return postMethodJsonResult(url, json, null);
    }

    public RequestFuture<JSONObject> postMethodJsonResult(final String url, final JSONObject json, final Map<String, String> header) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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

    /**
     * params and header go to CustomStringRequest along with the future as both listeners.
     */
    public RequestFuture<String> postMethodStringResult(final String url, final Map<String, String> header, final Map<String, String> params) {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new CustomStringRequest(Request.Method.POST, url, params, header, future, future);
        request.setRetryPolicy(getRetryPolicy());
        addToRequestQueue(request);
        return future;
    }


    /**
     * PUT and DELETE follow the POST builder's pattern: a fresh retry policy and an optional
     * header map that replaces the defaults.
     */
    public RequestFuture<JSONObject> putMethodJsonResult(final String url, final JSONObject json, final Map<String, String> header) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.PUT, url, json, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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


    public RequestFuture<JSONObject> deleteMethodJsonResult(final String url, final JSONObject json, final Map<String, String> header) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.DELETE, url, json, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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
