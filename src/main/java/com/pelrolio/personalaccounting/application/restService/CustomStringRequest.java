/*
 * Volley string request whose form parameters and headers come from maps given at construction.
 * Volley reads them while building the request, and StringRequest decodes and delivers the
 * response string as usual.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A string request that sends the given form parameters and headers. A null map falls back to
 * Volley's default.
 */
public class CustomStringRequest extends StringRequest {
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;

    public CustomStringRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
        mHeaders = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley uses getParams only to build a request body, so params given for a GET are not
        // sent.
        if (mParams != null)
            return mParams;
        return super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is returned as given, so changes made to it before the request is sent show up
        // in the headers.
        if (mHeaders != null)
            return mHeaders;
        return super.getHeaders();
    }
}
