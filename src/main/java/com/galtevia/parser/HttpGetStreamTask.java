/*
 * A Callable that runs a GET through the shared HttpClientHolder client. On status 200 it returns
 * the open response body stream, which the caller must read and close. Any other status consumes
 * the body and returns null.
 */
package com.galtevia.parser;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

final class HttpGetStreamTask implements Callable {

	private final String url;

	HttpGetStreamTask(String url) {
		this.url = url;
	}

	@Override
	public final Object call() throws IOException {
		HttpGet get = new HttpGet(url);
		get.addHeader("User-Agent", "fbcapp1.0");

		HttpResponse res = HttpClientHolder.client.execute(get);
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return res.getEntity().getContent();
		}
		EntityUtils.consume(res.getEntity());
		return null;
	}
}
