/*
 * Every overload ends in the three-argument getSslSocketFactory. That method builds the trust
 * manager first, then an SSLContext initialised with it and with the optional client key managers,
 * and returns both in SSLParams. Any failure while loading stores or certificates surfaces as an
 * IllegalStateException wrapping the cause. Certificate streams are closed after each one is
 * parsed; the BKS stream is not closed here.
 */
package com.ixriza.sdk.component.http.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the SSLSocketFactory and X509TrustManager pair that OkHttp takes: with no certificates
 * the system's trusted CAs, otherwise only the given certificates; a BKS file adds the client key.
 */
public class SslUtil {

    /**
     * Pair returned to callers. On success both fields are filled before the object is returned.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory() {
        // The cast selects the varargs overload with a null array. trustManager treats that like
        // no certificates and falls back to the system CAs.
        return getSslSocketFactory(null, null, (InputStream[]) null);
    }

    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        return getSslSocketFactory(null, null, certificates);
    }

    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        try {
            SSLParams sslParams = new SSLParams();
            sslParams.trustManager = trustManager(certificates);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered. A null SecureRandom
            // lets the provider use its default.
            sslContext.init(keyManagers(bksFile, password), new TrustManager[]{sslParams.trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            return sslParams;
        } catch (Exception e) {
            // Wraps any failure, checked or not, in an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws Exception {
        // Both the stream and the password are needed; if either one is missing, client
        // authentication is silently skipped.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        // The same password opens the store and unlocks the keys inside it.
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    private static X509TrustManager trustManager(InputStream... certificates) throws Exception {
        KeyStore keyStore = null;
        // With a null or empty array, keyStore stays null, and init(null) then gives the
        // platform's default trusted CAs.
        if (certificates != null && certificates.length > 0) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // Aliases are just positions: the first certificate is stored as "0", the second
                // as "1", and so on. A stream that fails to parse throws before any later streams
                // are read or closed.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                try {
                    certificate.close();
                } catch (IOException ignored) {
                }
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        // The factory can return several managers; the first X509 one is used.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }
}
