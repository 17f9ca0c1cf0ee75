/*
 * Runs API requests and image downloads on a shared four-thread pool and delivers every callback
 * through Application.post. REQUESTS and DOWNLOADS track work in flight so clearAll can cancel it:
 * a request leaves its set in the posted final callback, a download when its FutureTask completes
 * or is cancelled. A request gets onHttpTagStart and then one of result, error or cancelled; a
 * download reports only on success.
 */
package com.calrazo.tv.task;

import android.graphics.Bitmap;

import com.calrazo.tv.command.HttpParams;
import com.calrazo.tv.command.HttpRequest;
import com.calrazo.tv.command.HttpTagCallback;
import com.calrazo.tv.command.HttpTagDispatch;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.command.ImageLoadCallback;
import com.calrazo.tv.http.HttpClientFactory;
import com.calrazo.tv.http.HttpEngine;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.model.ImageType;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.utils.BitmapUtils;
import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.PathUtils;
import com.google.gson.JsonParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 在后台线程执行接口请求和图片下载，回调都在主线程
 */
public class TaskExecutor {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	/**
	 * Concurrent sets, since pool threads and posted callbacks change them while clearAll
	 * iterates.
	 */
	private static final Set<HttpRequest> REQUESTS = ConcurrentHashMap.newKeySet();
	private static final Set<Future<?>> DOWNLOADS = ConcurrentHashMap.newKeySet();

	/**
	 * 请求在后台执行（async 为 false 时在当前线程），应答按标签解析（needParse 为 false 时给原始文本）。请求被取消后只回调 onHttpTagCancelled
	 */
	public static void execute(final HttpRequest request, final HttpTagCallback callback) {
		final HttpTag tag = request.getTag();
		REQUESTS.add(request);
		// Posted ahead of the job, so start is queued before the final callback even when async is
		// false.
		post(() -> callback.onHttpTagStart(tag));
		Runnable job = () -> {
			Object result = null;
			HttpCode code = HttpCode.OK;
			String message = null;
			try {
				String body = HttpEngine.execute(request);
				result = request.isNeedParse() ? HttpTagDispatch.parse(tag, body) : body;
			} catch (HttpEngine.HttpException e) {
				code = e.getCode();
				message = e.getMessage();
			} catch (JsonParseException e) {
				code = HttpCode.PARSE_ERROR;
				message = e.toString();
			} catch (RuntimeException e) {
				// e.g. an address HttpGet refuses: the request still ends with one callback
				code = HttpCode.NET_ERROR;
				message = e.toString();
			}
			// The locals are reassigned in the catch blocks, so the lambda needs these final
			// copies.
			final Object value = result;
			final HttpCode httpCode = code;
			final String errMsg = message;
			post(() -> {
				REQUESTS.remove(request);
				// Cancellation wins: a request cancelled after its body arrived, but before this
				// runs, reports onHttpTagCancelled rather than its result.
				if (request.isCancelled())
					callback.onHttpTagCancelled(tag);
				else if (httpCode == HttpCode.OK)
					callback.onHttpTagResult(tag, value);
				else
					callback.onHttpTagError(tag, httpCode, errMsg);
			});
		};
		if (request.isAsync())
			POOL.execute(job);
		else
			job.run();
	}

	/**
	 * 把图片下载到 PathUtils.toCachePath(url)，完成后回调 onImageLoaded；params 的 flag 为 true 时回调进度
	 */
	public static void execute(final HttpParams params, final ImageLoadCallback callback) {
		// Overriding done drops the task from DOWNLOADS after it runs, fails or is cancelled, even
		// if cancelled before starting.
		FutureTask<Void> task = new FutureTask<Void>(() -> download(params, callback), null) {
			@Override
			protected void done() {
				DOWNLOADS.remove(this);
			}
		};
		DOWNLOADS.add(task);
		POOL.execute(task);
	}

	private static void download(final HttpParams params, final ImageLoadCallback callback) {
		String path = PathUtils.toCachePath(params.getUrl());
		File file = new File(path);
		// Bytes go to a .part file that is renamed only after a complete copy, so the cache path
		// holds either nothing or a whole image.
		File part = new File(path + ".part");
		file.getParentFile().mkdirs();
		HttpGet get = new HttpGet(params.getUrl());
		try {
			HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
			HttpEntity entity = response.getEntity();
			// A non-200 reply is logged with no callback; consuming the entity frees the
			// connection.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(entity);
				Logger.w("TaskExecutor", "image " + params.getUrl() + " : " + response.getStatusLine());
				return;
			}
			long total = entity.getContentLength();
			long done = 0;
			int lastProgress = -1;
			try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					// clearAll's cancel(true) interrupts this pool thread; the check ends the copy
					// after the current read, and the catch deletes the .part file.
					if (Thread.currentThread().isInterrupted())
						throw new IOException("cancelled");
					out.write(buffer, 0, n);
					done += n;
					// Whole percent of the announced length, 0 throughout when the length is
					// unknown; for example 40960 of 163840 bytes gives 25.
					final int progress = total > 0 ? (int) (done * 100 / total) : 0;
					// Posting only on a change gives at most one callback per percent, not one per
					// 8 KB read.
					if (params.isReportProgress() && progress != lastProgress) {
						lastProgress = progress;
						post(() -> callback.onImageProgress(ImageType.SPLASH_IMAGE, params.getTag(), progress));
					}
				}
			}
			// renameTo reports failure by returning false; throwing sends that case through the
			// same cleanup.
			if (!part.renameTo(file))
				throw new IOException("rename " + part + " failed");
			// Decoded on the pool thread; every download is reported as SPLASH_IMAGE.
			final Bitmap bitmap = BitmapUtils.decode(path, Bitmap.Config.ARGB_8888);
			post(() -> callback.onImageLoaded(ImageType.SPLASH_IMAGE, params.getTag(), bitmap));
		} catch (IOException e) {
			part.delete();
			Logger.w("TaskExecutor", "image " + params.getUrl() + " : " + e);
		}
	}

	/**
	 * 取消所有进行中的请求和下载
	 */
	public static void clearAll() {
		for (HttpRequest request : REQUESTS)
			request.cancel(true);
		// Interrupts running downloads and keeps queued ones from running; each task's done then
		// removes it from the set.
		for (Future<?> future : DOWNLOADS)
			future.cancel(true);
	}

	private static void post(Runnable runnable) {
		Application.getInstance().post(runnable);
	}
}
