/*
 * Both connect overloads end in request: the form one builds a URL-encoded UTF-8 body and posts
 * it, and the other sends a GET to url plus data. request swaps in the server from the system
 * property, percent-encodes the whole URL and returns a 200 response body decoded as UTF-8, or
 * null on any other status or any exception.
 */
package com.example.estewardslib.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求：返回服务器应答的内容，请求失败时返回null。
 * 设置了系统属性 myesteward.server（如 http://127.0.0.1:8080）时，所有请求发往该服务器，路径和参数不变。
 */
public class HttpNetRequest {
	/** 指向应用服务器的系统属性 */
	public static final String SERVER = "myesteward.server";
	/** 查询串中可以原样发送的字符 */
	private static final String SAFE = "-._~!$'()*,;:@/?&=";

	/**
	 * POST 表单（UTF-8）
	 */
	public String connect(String url, Map<String, Object> values) {
		StringBuilder body = new StringBuilder();
		try {
			// Pairs are joined with &, each key and value URL-encoded, so {a: "x y"} gives a=x+y;
			// a null value is sent as the text null, and an empty map still posts an empty body.
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return request(url, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * GET url + data，data 为调用方拼好的查询串
	 */
	public String connect(String url, String data) {
		// data is appended verbatim, so the ? separator must come from url or from data.
		return request(url + data, null);
	}

	private String request(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			// The redirect runs before encoding, so the swapped-in URL is encoded as well.
			conn = (HttpURLConnection) new URL(encode(redirect(url))).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 换成 myesteward.server 指向的服务器，保留路径和参数 */
	private static String redirect(String url) {
		String server = System.getProperty(SERVER);
		if (server == null || server.equals("")) {
			return url;
		}
		int host = url.indexOf("://");
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	/** 把调用方原样拼入的中文、空格等字符按 UTF-8 编码 */
	private static String encode(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking to 0–255 makes the bytes of non-ASCII characters fail the ASCII checks and
			// become %XX: a space gives %20, and a three-byte character gives three such groups.
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || SAFE.indexOf(c) >= 0) {
				out.append(c);
			} else {
				out.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return out.toString();
	}
}
