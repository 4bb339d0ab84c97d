/*
 * A Callable that posts a map of string pairs as a UTF-8 form through the shared client. It
 * returns the response body as a String on status 200, or null after consuming the body otherwise.
 */
package com.galtevia.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class HttpPostStringTask implements Callable {

	private final String url;
	private final Map params;

	HttpPostStringTask(String url, Map params) {
		this.url = url;
		this.params = params;
	}

	@Override
	public final Object call() throws IOException {
		HttpPost post = new HttpPost(url);
		List parameters = new ArrayList();

		// Each key and value is cast to String, so a map holding other types throws
		// ClassCastException here, before any request is sent.
		for (Object key : params.keySet()) {
			parameters.add(new BasicNameValuePair((String) key,(String) params.get(key)));
		}

		post.addHeader("User-Agent", "fbcapp1.0");
		post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
		HttpResponse res = HttpClientHolder.client.execute(post);
		// Prints the status code to standard output for every response, 200 included.
		System.out.println("StatusCode="+res.getStatusLine().getStatusCode());
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(res.getEntity());
		}
		
		EntityUtils.consume(res.getEntity());
		return null;
	}
}
