package com.ixmerex.iklaster.controller.utility;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls to the shop server. Paths are joined to its base URL, which the system property
 * "iklaster.server" replaces (a run or a test points it at a server of its own).
 */
public class NetworkUtility {
	private static final String SERVER = "http://shop.example/api/";
	
	private String server() {
		return System.getProperty("iklaster.server", SERVER);
	}
	
	/**
	 * Opens a full URL, as ImageUtility does for pictures.
	 */
	public InputStream requestHttp(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
	}
	
	public InputStream requestHttpGet(String path) throws Exception {
		return requestHttp(server() + path);
	}
	
	/**
	 * Secure calls carry the stored member's username and gcm_regid (HTTP Basic), which a login
	 * sets and a password change leaves alone, so the server can refuse anyone else.
	 */
	public InputStream requestSecureHttpGet(Context context, String path) throws Exception {
		return secure(context, path).getInputStream();
	}
	
	public String requestHttpPost(String path, List<NameValuePair> pairs) throws Exception {
		return post((HttpURLConnection) new URL(server() + path).openConnection(), pairs);
	}
	
	public String requestSecureHttpPost(Context context, String path, List<NameValuePair> pairs) throws Exception {
		return post(secure(context, path), pairs);
	}
	
	private HttpURLConnection secure(Context context, String path) throws Exception {
		HashMap<String, String> user = new PreferenceUtility(context).get();
		String credentials = user.get("username") + ":" + user.get("gcm_regid");
		HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		return connection;
	}
	
	/**
	 * Sends the pairs as a UTF-8 form and returns the reply as text.
	 */
	private String post(HttpURLConnection connection, List<NameValuePair> pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream outputStream = connection.getOutputStream();
		outputStream.write(form.toString().getBytes("UTF-8"));
		outputStream.close();
		InputStream inputStream = connection.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int bytesRead;
		while ((bytesRead = inputStream.read(bytes)) != -1)
			reply.write(bytes, 0, bytesRead);
		inputStream.close();
		return reply.toString("UTF-8");
	}
}
