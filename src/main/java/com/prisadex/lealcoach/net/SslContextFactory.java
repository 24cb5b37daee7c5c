/*
 * Builds a fresh TLS SSLContext on each call, with no client keys and the platform's default trust
 * managers. Any GeneralSecurityException is rethrown as an unchecked IllegalStateException, so
 * callers need no checked handling.
 */
package com.prisadex.lealcoach.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS context for the OkHttp client, trusting the platform's default certificate authorities.
 */
public class SslContextFactory {

    public SslContextFactory() {
    }

    public SSLContext getSslSocket() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            tmf.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }
}
