package com.pelrolio.personalaccounting.application.restService;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP stack of the app's request queue: Volley's HttpURLConnection stack with the app's
 * client SSL socket factory.
 */
public class CustomHurlStack extends HurlStack {

    public CustomHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
