/*
 * Apache HttpClient SSL socket factory whose sockets come from a TLS SSLContext initialised with
 * SystemTrustX509TrustManager, so server certificates are checked against the platform's default
 * trust store. The trustStore argument goes only to the superclass constructor.
 */
package com.galtevia.parser;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class SystemTrustSslSocketFactory extends SSLSocketFactory {
	
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SystemTrustSslSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(trustStore);
		
		X509TrustManager tm = new SystemTrustX509TrustManager(this);
		
		// Null key managers mean no client certificate is offered; a null SecureRandom selects the
		// default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
		
	}

	/**
	 * Layered variant that puts TLS over an existing socket; with autoClose, closing the TLS
	 * socket also closes the underlying one.
	 */
	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		return this.sslContext.getSocketFactory().createSocket(socket,
				host, port, autoClose);
	}

}
