/*
 * Runs a request synchronously on the calling thread through the shared client, using a 15-second
 * limit for leasing a pooled connection, for connecting and for each socket read. The HttpGet is
 * registered with the request while in flight so that cancel can abort it, and the finally block
 * always unregisters it, whether the call returns or throws.
 */
package com.calrazo.tv.http;

import com.calrazo.tv.command.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 以 GET 执行一次 HttpRequest，返回应答文本；失败时抛出带 HttpCode 的 HttpException
 */
public class HttpEngine {

	public enum HttpCode {
		OK, NET_ERROR, TIMEOUT, SERVER_ERROR, PARSE_ERROR
	}

	/**
	 * Carries a failure category with a text message; callers pass both on to onHttpTagError.
	 */
	public static class HttpException extends Exception {
		private final HttpCode code;

		public HttpException(HttpCode code, String message) {
			super(message);
			this.code = code;
		}

		public HttpCode getCode() {
			return code;
		}
	}

	/**
	 * The limit applies to each phase separately, so a slow reply can take longer than 15 s in
	 * total.
	 */
	private static final int TIMEOUT_MS = 15000;

	public static String execute(HttpRequest request) throws HttpException {
		HttpGet method = new HttpGet(request.getFullUrl());
		method.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setConnectionRequestTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS).build());
		request.setRunning(method);
		try {
			HttpResponse response = HttpClientFactory.getHttpClient().execute(method);
			// The body is read before the status check, so the entity is consumed and the pooled
			// connection freed for non-200 replies too.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; for example, a 404 becomes SERVER_ERROR with the
			// message "HTTP 404".
			if (status != HttpStatus.SC_OK) {
				throw new HttpException(HttpCode.SERVER_ERROR, "HTTP " + status);
			}
			return body;
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			throw new HttpException(HttpCode.TIMEOUT, e.toString());
		} catch (IOException e) {
			// Covers every other I/O failure, including the abort caused by HttpRequest.cancel,
			// which therefore surfaces as NET_ERROR.
			throw new HttpException(HttpCode.NET_ERROR, e.toString());
		} finally {
			request.setRunning(null);
		}
	}
}
