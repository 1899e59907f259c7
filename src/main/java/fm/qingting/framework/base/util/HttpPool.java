/*
 * Runs blocking HTTP GETs over HttpURLConnection and reports each outcome in an HttpResult instead
 * of throwing. The doGet with params fills the url's "?" placeholders and then calls the plain
 * doGet, which buffers the body as text. getHttpEntity instead hands the live body stream to the
 * caller. Both turn SocketTimeoutException and other IOExceptions into the two pseudo status
 * codes, so callers check statusCode alone.
 */
package fm.qingting.framework.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * Plain HTTP GETs. Last-modified values are milliseconds, 0 for none; a timeout answers 601 and any
 * other failure to reach the server 600.
 */
public class HttpPool {
	public static final int STATUS_TIMEOUT = 601;
	public static final int STATUS_NETWORK_ERROR = 600;
	/**
	 * Milliseconds, applied in open to both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	private static HttpPool mInstance;

	public static synchronized HttpPool getInstance() {
		if (mInstance == null) {
			mInstance = new HttpPool();
		}
		return mInstance;
	}

	private HttpPool() {
	}

	/**
	 * Only the fields that apply are filled: message after doGet with 200, entity after
	 * getHttpEntity with 200. lastModified is 0 when the header is absent.
	 */
	public static class HttpResult {
		public int statusCode;
		public String message;
		public long lastModified;
		public HttpEntity entity;
	}

	/**
	 * Each "?" of the url takes the next parameter, URL-encoded, in order.
	 */
	public HttpResult doGet(String url, String[] params, long lastModified) {
		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (char c : url.toCharArray()) {
			// A "?" with no parameter left is copied as it is, and extra parameters are ignored.
			// For example, "/a/?/b/?" with {"x y"} gives "/a/x+y/b/?".
			if (c == '?' && params != null && index < params.length) {
				try {
					builder.append(URLEncoder.encode(params[index++], "UTF-8"));
				} catch (IOException e) {
					// UnsupportedEncodingException is an IOException, and Java always supports
					// UTF-8, so this is not expected.
					throw new IllegalStateException(e);
				}
			} else {
				builder.append(c);
			}
		}
		return doGet(builder.toString(), lastModified);
	}

	/**
	 * Reads the whole body as UTF-8 text into message. With a last-modified value the server may
	 * answer 304 and no body.
	 */
	public HttpResult doGet(String url, long lastModified) {
		HttpResult result = new HttpResult();
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			// A value of 0 or less sends no If-Modified-Since header.
			if (lastModified > 0) {
				connection.setIfModifiedSince(lastModified);
			}
			result.statusCode = connection.getResponseCode();
			result.lastModified = connection.getLastModified();
			// Any other status, 304 included, leaves message null.
			if (result.statusCode == HttpURLConnection.HTTP_OK) {
				result.message = read(connection.getInputStream());
			}
		} catch (SocketTimeoutException e) {
			result.statusCode = STATUS_TIMEOUT;
		} catch (IOException e) {
			result.statusCode = STATUS_NETWORK_ERROR;
		} finally {
			// Disconnects on every path, since the body is already held as a string.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * For a 200 answer, entity streams the body; the caller reads and closes it.
	 */
	public HttpResult getHttpEntity(String url) {
		HttpResult result = new HttpResult();
		try {
			HttpURLConnection connection = open(url);
			result.statusCode = connection.getResponseCode();
			result.lastModified = connection.getLastModified();
			if (result.statusCode == HttpURLConnection.HTTP_OK) {
				result.entity = new InputStreamEntity(connection.getInputStream(), connection.getContentLengthLong());
			} else {
				connection.disconnect();
			}
		} catch (SocketTimeoutException e) {
			result.statusCode = STATUS_TIMEOUT;
		} catch (IOException e) {
			result.statusCode = STATUS_NETWORK_ERROR;
		}
		return result;
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
