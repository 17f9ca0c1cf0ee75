/*
 * Replaces the image loader's network fetch so images come through the app's shared HttpClient,
 * and turns any reply other than 200 into an IOException for the loader.
 */
package com.calrazo.tv.system;

import android.content.Context;
import android.net.Uri;

import com.calrazo.tv.http.HttpClientFactory;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载器的下载器：网络图片经应用共用的 HttpClient（设备代理设置）获取
 */
class CustomImageDownloader extends BaseImageDownloader {

	CustomImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		// Uri.encode with the base class's ALLOWED_URI_CHARS escapes characters such as spaces
		// while keeping the URL's separators, so HttpGet accepts the address.
		HttpGet get = new HttpGet(Uri.encode(imageUri, ALLOWED_URI_CHARS));
		HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
		HttpEntity entity = response.getEntity();
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			// Consuming the body frees the shared client's connection before the error is thrown.
			EntityUtils.consume(entity);
			throw new IOException("Image request failed with response code " + status);
		}
		// The loader gets the announced length with the stream; getContentLength gives -1 when the
		// server sends none.
		return new ContentLengthInputStream(new BufferedInputStream(entity.getContent(), BUFFER_SIZE),
				(int) entity.getContentLength());
	}
}
