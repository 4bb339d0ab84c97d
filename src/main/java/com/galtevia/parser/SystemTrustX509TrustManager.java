/*
 * Delegates every check to the first X509TrustManager produced by the default TrustManagerFactory.
 * The constructor throws KeyStoreException when the factory yields none, so a built instance
 * always has a delegate.
 */
package com.galtevia.parser;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's trusted authorities
final class SystemTrustX509TrustManager implements X509TrustManager {
	
	final SystemTrustSslSocketFactory factory;
	private final X509TrustManager systemTrustManager;
	
	SystemTrustX509TrustManager(SystemTrustSslSocketFactory factory)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default store of CA certificates.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager found is used, and any others the factory returns are
		// ignored.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		this.systemTrustManager = found;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException when the chain does not lead to a trusted root or fails
		// validation, which aborts the handshake.
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return systemTrustManager.getAcceptedIssuers();
	}
}
