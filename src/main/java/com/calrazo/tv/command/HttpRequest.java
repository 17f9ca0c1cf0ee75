/*
 * Describes one API request: its URL, its query parameters in order, the tag that decides how the
 * reply is parsed, and a cancellation flag. HttpEngine builds its GET from getFullUrl and
 * registers the live connection through setRunning for the duration of the call. setRunning and
 * cancel share the object's lock, so a cancel and a registration cannot interleave. Cancelling
 * before registration aborts the connection as soon as it is registered; cancelling during the
 * call aborts it only when mayInterrupt is true.
 */
package com.calrazo.tv.command;

import com.calrazo.tv.command.HttpTagDispatch.HttpTag;

import org.apache.http.client.methods.HttpUriRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次接口请求：地址、参数、标签。cancel(true) 会中断正在进行的连接，之后只回调 onHttpTagCancelled。
 * useCache、method 只被记下：请求都以 GET 执行，不缓存
 */
public class HttpRequest {

	private boolean async;
	private boolean needParse;
	private boolean useCache;
	private HttpTag tag;
	private String method = "GET";
	private String url;
	/**
	 * LinkedHashMap keeps the order of the first addParam for each key; adding the same key again
	 * replaces its value but keeps its original position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Volatile so that isCancelled, which is unsynchronized, sees a cancel made on another thread.
	 */
	private volatile boolean cancelled;
	private HttpUriRequest running;

	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isAsync() {
		return async;
	}

	public void setNeedParse(boolean needParse) {
		this.needParse = needParse;
	}

	public boolean isNeedParse() {
		return needParse;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setTag(HttpTag tag) {
		this.tag = tag;
	}

	public HttpTag getTag() {
		return tag;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * 请求的完整地址：参数按添加顺序编码成 k=v&k=v（空值为空串），地址本身已有 ? 时以 & 接在后面
	 */
	public String getFullUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// A null value becomes an empty string, so the pair is written as "k=".
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException ex) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException(ex);
		}
		if (sb.length() == 0)
			return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + sb;
	}

	/**
	 * 由 HttpEngine 设置正在执行的连接，取消时中断它；已取消时立即中断
	 */
	public synchronized void setRunning(HttpUriRequest running) {
		this.running = running;
		// Handles a cancel that came before HttpEngine registered the connection: it is aborted at
		// once, whatever mayInterrupt was. Passing null after the call only clears the field.
		if (cancelled && running != null)
			running.abort();
	}

	public synchronized void cancel(boolean mayInterrupt) {
		cancelled = true;
		// With mayInterrupt false, only the flag is set and a connection already running is left
		// to finish.
		if (mayInterrupt && running != null)
			running.abort();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
