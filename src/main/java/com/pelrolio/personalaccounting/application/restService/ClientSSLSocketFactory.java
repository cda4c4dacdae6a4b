/*
 * Supplies an SSLSocketFactory built on the platform's default certificate trust, for use by HTTP
 * clients. The class itself is an SSLCertificateSocketFactory whose constructor only sets the
 * handshake timeout.
 */
package com.pelrolio.personalaccounting.application.restService;

import android.net.SSLCertificateSocketFactory;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ClientSSLSocketFactory extends SSLCertificateSocketFactory {
    /**
     * Instantiates a new Ssl socket factory.
     *
     * @param handshakeTimeoutMillis the handshake timeout millis
     */
    public ClientSSLSocketFactory(int handshakeTimeoutMillis) {
        super(handshakeTimeoutMillis);
    }

    /**
     * Gets socket factory.
     *
     * @return the socket factory
     */
    public static SSLSocketFactory getSocketFactory() {
        // Any failure while building the context is wrapped in an unchecked RuntimeException, so
        // callers handle no checked exception.
        try {
            // use the platform's default trust store to validate server certificates
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered, and the trust managers from
            // the default store decide which server certificates are accepted.
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            return sslSocketFactory;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
