/*
 * A Callable that sends a GET with the app's User-Agent through the shared client and returns the
 * body as a String on status 200.
 */
package com.galtevia.parser;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

final class HttpGetStringTask implements Callable {
	private final String url;

	HttpGetStringTask(String url) {
		this.url = url;
	}

	@Override
	public final Object call() throws IOException {
		HttpGet get = new HttpGet(url);
		get.addHeader("User-Agent", "fbcapp1.0");
		
		HttpResponse res = HttpClientHolder.client.execute(get);
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(res.getEntity());
		}
		
		// Other statuses return null after the body is consumed, which frees the connection for
		// reuse.
		EntityUtils.consume(res.getEntity());
		return null;
	}
}
