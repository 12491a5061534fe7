package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.AdSDKApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * POSTs to the SDK's server. The Java system property "sdk.server" (e.g. "http://127.0.0.1:8080"),
 * when set, replaces the scheme and host of every URL; unset, URLs go out as written.
 */
public class HttpClientUtil {

	private static final String SERVER_PROPERTY = "sdk.server";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * The common parameters (uid, channel_id, app_id, token, uuid) are added to url. With an empty
	 * paramName the JSON text is the body (empty when content is null); otherwise the body is the
	 * form field paramName=JSON text ("{}" when content is null). Returns the reply text; throws on
	 * an IO error or a status other than 200.
	 */
	public static String postString(String url, String paramName, JSONObject content) throws IOException {
		Context context = Global.gameContext != null ? Global.gameContext : AdSDKApi.GetContext();
		String target = replaceServer(UrlUtils.getInstance(context).getUrlConfig(url));

		byte[] body;
		String contentType;
		if ("".equals(paramName)) {
			body = (content == null ? "" : content.toString()).getBytes("UTF-8");
			contentType = "application/json; charset=utf-8";
		} else {
			String json = content == null ? "{}" : content.toString();
			body = (paramName + "=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8");
			contentType = "application/x-www-form-urlencoded; charset=utf-8";
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + target);
			}
			InputStream in = conn.getInputStream();
			try {
				return FileUtil.read(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * "https://aaa.aaa.aaauser/login?uid=1" with sdk.server "http://127.0.0.1:8080" gives
	 * "http://127.0.0.1:8080/login?uid=1".
	 */
	private static String replaceServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || "".equals(server)) {
			return url;
		}
		// Every URL of the SDK has a path after its host.
		return server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
	}
}
