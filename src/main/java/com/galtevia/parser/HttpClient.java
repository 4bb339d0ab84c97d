package com.galtevia.parser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The app's requests to the back end. Each one runs an Http*Task on a pool of its own and waits
 * for its answer: the body, or null when the status is not 200.
 *
 * When the Java system property galtevia.server holds a base URL, every request keeps its path
 * and query and goes to that base instead of the host written in the code.
 */
public final class HttpClient {
	public static final String SERVER_PROPERTY = "galtevia.server";

	private static final long TIMEOUT_SECONDS = 30;

	/**
	 * In a cached pool each request takes an idle thread or a new one; there is no upper bound.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static String get(String url) throws InterruptedException, ExecutionException,
			TimeoutException {
		return (String) run(new HttpGetStringTask(route(url)));
	}

	/** A GET with the params in the query; null values are left out. */
	public static String get(String url, Map<String, String> params) throws InterruptedException,
			ExecutionException, TimeoutException {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Null values are skipped, and an empty map leaves the URL unchanged.
				if (param.getValue() != null) {
					// The first pair opens with '?', the rest with '&'. For example, {a=1, b=x y}
					// gives ?a=1&b=x+y, in the map's own order.
					query.append(query.length() == 0 ? '?' : '&')
							.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// The one-argument get applies route exactly once.
		return get(url + query);
	}

	public static String post(String url, Map<String, String> params) throws InterruptedException,
			ExecutionException, TimeoutException {
		return (String) run(new HttpPostStringTask(route(url), params));
	}

	/** The open body of a GET, or null when the status is not 200; the caller closes it. */
	public static InputStream openStream(String url) throws InterruptedException,
			ExecutionException, TimeoutException {
		return (InputStream) run(new HttpGetStreamTask(route(url)));
	}

	private static String route(String url) {
		// The property is read on every request, so setting or clearing it takes effect at once.
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null) {
			return url;
		}
		// Only the raw path and query are kept, and the scheme, host and port come from base. A
		// base ending in '/' gives a double slash, since the path starts with one.
		URI uri = URI.create(url);
		return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	private static Object run(Callable task) throws InterruptedException, ExecutionException,
			TimeoutException {
		Future future = pool.submit(task);
		try {
			// The caller waits at most 30 s; an error inside the task comes out as
			// ExecutionException.
			return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			// cancel(true) interrupts the worker before the timeout reaches the caller.
			future.cancel(true);
			throw e;
		}
	}
}
