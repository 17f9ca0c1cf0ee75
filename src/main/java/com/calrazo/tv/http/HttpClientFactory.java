/*
 * Builds one pooled HttpClient lazily and hands the same instance to every caller. Because the
 * getter is synchronized, the first build happens only once even when several threads ask at the
 * same time.
 */
package com.calrazo.tv.http;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 共用的 Apache HttpClient，按系统属性构建：设备的 http.proxyHost/http.proxyPort（及 http.nonProxyHosts）
 * 在每次连接时读取，所以之后修改代理设置也生效。只注册 http：Android 自带的 org.apache.http.conn.ssl
 * 类与 HttpClient 4.5 的 SSL 工厂不兼容，应用的接口都是 http
 */
public class HttpClientFactory {

	/**
	 * Null until the first getHttpClient call; after that, this class never replaces or closes it.
	 */
	private static CloseableHttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			// The scheme registry maps only http, so a request to an https URL fails with an
			// IOException when it connects, which HttpEngine reports as NET_ERROR.
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// 接口和图片多在同一主机（同一路由），默认每路由 2 个连接不够同时使用
			manager.setDefaultMaxPerRoute(5);
			client = HttpClients.custom().useSystemProperties().setConnectionManager(manager).build();
		}
		return client;
	}
}
