/*
 * Stand-in for the app's backend server: one request as the server received it. Query, form,
 * JSON and multipart bodies are all read into one map of text values (body values win over the
 * query); a JSON body or multipart "json" part is also kept whole, and uploaded files are kept.
 * Its public members are what the tests read of a request through BackendServer.lastRequest (json
 * only they read).
 */
package com.galmelio.carwash.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ApiCall {

	/** One uploaded file: its form field and bytes. */
	public static final class Upload {
		public final String field;
		public final byte[] data;

		Upload(String field, byte[] data) {
			this.field = field;
			this.data = data;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	public final String path;
	public final Map<String, String> params;
	/** The JSON body or multipart "json" part, or null. */
	public final JSONObject json;
	public final List<Upload> files;

	final String host;
	final Map<String, String> cookies = new HashMap<>();
	Store.User user;
	String setCookie;

	private ApiCall(String path, String host, Map<String, String> params, JSONObject json,
			List<Upload> files) {
		this.path = path;
		this.host = host;
		this.params = Collections.unmodifiableMap(params);
		this.json = json;
		this.files = Collections.unmodifiableList(files);
	}

	static ApiCall read(HttpExchange ex, int port) throws Exception {
		Map<String, String> params = new HashMap<>();
		decodeForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		JSONObject json = null;
		List<Upload> files = new ArrayList<>();
		if (type.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				// the boundary is matched case-insensitively against the original header value
				String header = ex.getRequestHeaders().getFirst("Content-Type");
				String boundary = header.substring(m.start(1), m.end(1));
				json = readMultipart(body, boundary, params, files);
			}
		} else if (type.contains("json")) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (!text.isEmpty()) {
				json = new JSONObject(text);
			}
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
		}
		if (json != null) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)));
			}
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		ApiCall call = new ApiCall(ex.getRequestURI().getPath(),
				host == null ? "127.0.0.1:" + port : host, params, json, files);
		List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String pair : header.split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						call.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
		return call;
	}

	private static void decodeForm(String text, Map<String, String> into) throws IOException {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** Splits the body on the boundary; text parts go to params, file parts to files. */
	private static JSONObject readMultipart(byte[] body, String boundary, Map<String, String> params,
			List<Upload> files) throws Exception {
		// ISO-8859-1 maps each byte to one char, so indexes in the text are byte offsets
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		JSONObject json = null;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int headerEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delimiter, headerEnd < 0 ? start : headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(start, headerEnd);
			byte[] data = new byte[next - headerEnd - 4];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			Matcher name = NAME.matcher(headers);
			Matcher fileName = FILE_NAME.matcher(headers);
			if (name.find()) {
				if (fileName.find()) {
					files.add(new Upload(name.group(1), data));
				} else if ("json".equals(name.group(1))) {
					json = new JSONObject(new String(data, StandardCharsets.UTF_8));
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next + 2;
		}
		return json;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The text value of a parameter, "" when absent. */
	String p(String key) {
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}

	/** The integer value of a parameter, -1 when absent or not a number. */
	int i(String key) {
		try {
			return (int) Double.parseDouble(p(key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	double d(String key) {
		try {
			return Double.parseDouble(p(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** This server's address as the client reached it, e.g. https://127.0.0.1:8080 */
	String base() {
		return "https://" + host;
	}

	List<Upload> files(String field) {
		List<Upload> result = new ArrayList<>();
		for (Upload upload : files) {
			if (upload.field.equals(field)) {
				result.add(upload);
			}
		}
		return result;
	}
}
