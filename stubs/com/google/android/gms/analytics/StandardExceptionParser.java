// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), an
// analytics service, not rebuilt: it accepts the hits and sends nothing. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** Describes the root cause: its class, where it was thrown and the thread name. */
    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause)
            cause = cause.getCause();

        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        StackTraceElement[] trace = cause.getStackTrace();
        if (trace != null && trace.length > 0) {
            StackTraceElement element = trace[0];
            description.append(" (@").append(element.getClassName()).append(':')
                    .append(element.getMethodName()).append(':').append(element.getLineNumber()).append(')');
        }
        if (threadName != null)
            description.append(" {").append(threadName).append('}');
        return description.toString();
    }
}
