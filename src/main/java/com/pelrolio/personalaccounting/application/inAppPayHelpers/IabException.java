/*
 * Checked exception that carries an IabResult: every constructor ends in the (IabResult, cause)
 * form. That form uses the result's message as the exception message and keeps the result for
 * getResult.
 */
package com.pelrolio.personalaccounting.application.inAppPayHelpers;

public class IabException extends Exception {
    public IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabResult getResult() { return mResult; }
}
