/*
 * Volley request that delivers the raw response bytes, with the status code and headers, instead
 * of decoding them to a string. Volley reads getParams and getHeaders while sending, runs
 * parseNetworkResponse on a worker thread, then passes the wrapped result to deliverResponse on
 * its delivery thread.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose result is the raw response body, with the status code and response headers,
 * wrapped in a StandardResponse. A null params or headers map falls back to Volley's default.
 */
public class CustomInputStreamRequest extends Request<StandardResponse<byte[]>> {
    private final Response.Listener<StandardResponse<byte[]>> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;

    public CustomInputStreamRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                                    Response.Listener<StandardResponse<byte[]>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Caching is off, so each call goes to the network and the body is never served from
        // Volley's cache.
        setShouldCache(false);
        mListener = listener;
        mParams = params;
        mHeaders = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mParams != null)
            return mParams;
        return super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaders != null)
            return mHeaders;
        return super.getHeaders();
    }

    @Override
    protected Response<StandardResponse<byte[]>> parseNetworkResponse(NetworkResponse response) {
        // The body bytes and headers are passed on as received. Cache headers are still parsed,
        // although this request is never cached.
        return Response.success(new StandardResponse<byte[]>(response.statusCode, response.headers, response.data),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(StandardResponse<byte[]> response) {
        // The listener is called without a null check, so a non-null listener must be given.
        mListener.onResponse(response);
    }
}
