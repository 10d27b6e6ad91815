package com.obdero.irctc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP for the train screens, called off the UI thread. Returns the body as text and throws
 * an IOException when the server can't be reached or answers with an error status.
 * <p>
 * One setting: the preference "api_host" in the "com.obdero.irctc" file (for example
 * "http://127.0.0.1:34567"). When it is set, it replaces the scheme and host (and port) of every
 * URL given here, keeping the path and query; unset, the URL is used as it is.
 */
public final class HttpRequests {

	public static String getText(Context context, String url) throws IOException {
		HttpURLConnection connection = open(context, url);
		return read(connection);
	}

	/** Posts the fields url-encoded, as an HTML form does. */
	public static String postForm(Context context, String url, Map<String, String> fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = open(context, url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return read(connection);
	}

	private static HttpURLConnection open(Context context, String url) throws IOException {
		String host = context.getSharedPreferences("com.obdero.irctc", Context.MODE_PRIVATE).getString("api_host", "");
		if (!host.isEmpty()) {
			url = host.replaceAll("/+$", "") + new URL(url).getFile();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		try {
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " from " + connection.getURL());
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) > 0) {
					body.write(buffer, 0, length);
				}
				return body.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}

	private HttpRequests() {
	}
}
