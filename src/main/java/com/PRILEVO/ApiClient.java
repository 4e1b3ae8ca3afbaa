/*
 * Sends one form-encoded POST and returns the body of a 200 answer. Each call gets a fresh client,
 * whose connections are shut down whether the call returns, gives null or throws.
 */
package com.PRILEVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApiClient {

	/**
	 * Posts params form-encoded in UTF-8, with the given headers if any; the body back, or null
	 * when the server does not answer 200.
	 */
	public static String http_post(String url, Map<String, Object> params, Map<String, String> headers)
			throws IOException {
		HttpPost httpPost = new HttpPost(url);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				httpPost.addHeader(header.getKey(), header.getValue());
			}
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// params must not be null, unlike headers. Each value goes through String.valueOf, so an
		// Integer 5 is sent as "5" and a null value as the text "null".
		for (Map.Entry<String, Object> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
		}
		httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only exactly 200 counts: a 204 and a 404 alike give null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
			return null;
		} finally {
			// This runs after EntityUtils.toString has read the whole reply, so the body is
			// complete before the connection manager closes.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
