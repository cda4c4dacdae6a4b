/*
 * Holds an HTTP response's status code, header map and body of type T; RestService's byte-array
 * GET yields it with T as byte[].
 */
package com.pelrolio.personalaccounting.application.restService;

import java.util.Map;

public class StandardResponse<T> {
    private Map<String, String> responseHeader;
    private T result;
    private int statusCode;

    /**
     * Sets every field through its setter, and all three stay mutable afterward.
     */
    public StandardResponse(int statusCode, Map<String, String> responseHeader, T result) {
        this.setStatusCode(statusCode);
        this.setResponseHeader(responseHeader);
        this.setResult(result);
    }

    public Map<String, String> getResponseHeader() {
        return responseHeader;
    }

    public T getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResponseHeader(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
