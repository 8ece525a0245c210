package com.alvonix.restclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one HTTP request to a URL and keeps the response body as text.
 */
public class RestClient {

	public enum RequestMethod {
		GET,
		POST
	}

	private final String url;
	private String response = "";

	public RestClient(String url) {
		this.url = url;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * Throws on a network failure or an error status, leaving the response empty.
	 */
	public void Execute(RequestMethod method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			response = body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
