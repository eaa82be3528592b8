/*
 * Validates certificate chains by passing them to the first X509TrustManager from the platform's
 * default TrustManagerFactory, set up with the system key store. Each instance looks up its own
 * delegate when it is constructed. A CertificateException from the delegate is rethrown as an
 * unchecked SecurityException, because these overrides declare no checked exceptions.
 */
package com.taobao.taocoupon.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 按系统默认规则校验证书
 * 
 */
class TrustAllManager implements X509TrustManager {

	private final X509TrustManager platformManager = findPlatformManager();

	/**
	 * Passing null to init selects the system default trust store. Construction fails with
	 * IllegalStateException if the factory cannot be set up or offers no X509 manager.
	 */
	private static X509TrustManager findPlatformManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		try {
			platformManager.checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			throw new SecurityException(e);
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		try {
			platformManager.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			throw new SecurityException(e);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	} 

}
