package com.taobao.joylabs.joypushservice.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust all certificates, test only
 */
final class TrustAllManager implements X509TrustManager {
    /**
     * Returns without throwing, so every client chain is accepted.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        // Do nothing, trust all clients
    }

    /**
     * Returns without throwing, so every server chain is accepted. It is only installed when
     * ApiUrls is in test mode.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        // Do nothing, trust all servers
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array means no particular issuers are advertised.
        return new X509Certificate[0];
    }
}
