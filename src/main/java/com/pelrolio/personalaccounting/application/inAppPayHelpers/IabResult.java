/*
 * Pairs a billing response code with a readable message, building the message from
 * IabHelper.getResponseDesc.
 */
package com.pelrolio.personalaccounting.application.inAppPayHelpers;

/**
 * Outcome of an in-app billing operation: a response code (0 is success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Example: (0, "Setup successful.") gives "Setup successful. (response: 0:OK)", while (3,
        // "  ") gives just "3:Billing Unavailable".
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}
