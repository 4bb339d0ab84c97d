/*
 * Builds one Apache client the first time the class is used and keeps it in a static field, so
 * every request made through it shares one connection pool and one cookie store.
 */
package com.galtevia.parser;

import java.security.KeyStore;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one Apache client of the app, shared by the Http*Task workers. It keeps the cookies, which
 * hold the login session; https goes through SystemTrustSslSocketFactory.
 */
final class HttpClientHolder {
	static final org.apache.http.client.HttpClient client = create();

	private static org.apache.http.client.HttpClient create() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream gives an empty key store of the default type, which is
			// then handed to the https socket factory.
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SystemTrustSslSocketFactory(trustStore), 443));

			HttpParams params = new BasicHttpParams();
			// A connection must open within 10 seconds and each read waits up to 20 seconds; both
			// fit inside the 30-second wait HttpClient puts on a task.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			// At most 30 pooled connections in all and 20 to any one route, managed thread-safely
			// so tasks on several threads can share the client.
			ConnManagerParams.setMaxTotalConnections(params, 30);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Thrown from the static initializer, so any failure here keeps the class from
			// initializing.
			throw new IllegalStateException(e);
		}
	}
}
