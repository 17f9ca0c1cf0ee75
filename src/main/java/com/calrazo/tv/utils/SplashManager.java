/*
 * Keeps the locally cached splash image in step with the server. start() loads the cached Splash
 * into the splash field and then requests the current one. The result callback stores the server's
 * data string in splashData and compares digests of the two data strings. When they differ, it
 * saves the new Splash and downloads it; when they match, it downloads only if the cached file is
 * missing. The image callbacks then remove the old cached file whenever the server data differs
 * from the cached splash.
 */
package com.calrazo.tv.utils;

import android.graphics.Bitmap;

import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.command.HttpParams;
import com.calrazo.tv.command.HttpRequest;
import com.calrazo.tv.command.HttpTagCallback;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.command.ImageLoadCallback;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.model.ImageType;
import com.calrazo.tv.model.Splash;
import com.calrazo.tv.task.TaskExecutor;

import java.io.File;

public class SplashManager implements HttpTagCallback, ImageLoadCallback {

	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent first calls create only
	 * one instance.
	 */
	private static SplashManager instance;
	private Splash splash;
	private String splashData;
	private SplashManager() {
	}

	public static synchronized SplashManager getInstance() {
		if (instance == null) {
			instance = new SplashManager();
		}
		return instance;
	}

	public void start() {
		// The cached splash has to be read before the request is sent, because onHttpTagResult
		// compares the server result against this field.
		this.splash = SplashCache.getSplash();
		requestSplash();
	}

	private void requestSplash() {
		HttpRequest request = ApiClient.getInstance().splash("hy");
		TaskExecutor.execute(request, this);
	}

	private void downloadSplash(String imageUrl) {
		// A null or empty URL means there is nothing to download.
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}
		HttpParams params = new HttpParams();
		params.setReportProgress(false);
		// The URL doubles as the tag, so image callbacks receive it back as their tag argument.
		params.setTag(imageUrl);
		params.setUrl(imageUrl);

		TaskExecutor.execute(params, this);
	}

	/**
	 * 删除缓存的开机闪屏
	 */
	private void deleteCachedSplash() {
		// The cache path comes from the cached splash's data via PathUtils, so this deletes the
		// file for the old splash, not the one being downloaded.
		if (this.splash != null && this.splash.getData() != null) {
			String cacheSplashDir = PathUtils
					.toCachePath(this.splash.getData());
			FileUtils.deleteRecursively(new File(cacheSplashDir));
		}
	}

	@Override
	public void onHttpTagResult(HttpTag httpTag, Object object) {
		if (httpTag.equals(HttpTag.FANQIE_TV_SPLASH)) {
			// 闪屏的返回
			Splash splash = (Splash) object;
			if (splash != null && splash.getData() != null) {
				// 服务器端获得的闪屏的地址
				this.splashData = splash.getData();
				// 判断服务器数据地址和原始数据地址的摘要是否相同
				String cachedDigest=splashMd5(this.splash);
				String serverDigest = ApkReader
						.digest(this.splashData);
				if (!serverDigest
						.equals(cachedDigest)) {
					// 保存新的闪屏地址
					SplashCache.save(splash);
					this.downloadSplash(this.splashData);

				} else {
					// 服务器数据和原始数据相同，判断本地是否含有闪屏数据
					String cacheSplashDir = PathUtils
							.toCachePath(this.splash.getData());
					File cacheSplashFile = new File(cacheSplashDir);
					if (!cacheSplashFile.exists()) {
						// 本地没有闪屏数据，下载闪屏数据
						this.downloadSplash(this.splashData);
					}
				}

			}
		}
	}

	@Override
	public void onHttpTagError(HttpTag httpTag, HttpCode httpCode, String errMsg) {
	}

	@Override
	public void onHttpTagStart(HttpTag httpTag) {
	}

	@Override
	public void onImageLoaded(ImageType imageType, Object tag, Bitmap bitmap) {
		switch (imageType) {
		case SPLASH_IMAGE:
			// No server data has arrived yet, so there is nothing to compare against.
			if (this.splashData == null) {
				return;
			}
			// The cached file is deleted only when a cached splash exists and its data digest
			// differs from the server's data digest.
			if (this.hasSplash() && !ApkReader.digest(this.splashData).equals(ApkReader.digest(this.splash
					.getData()))) {
				this.deleteCachedSplash();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onImageProgress(ImageType imageType, Object tag, int progress) {
		// This compares the raw data strings rather than their digests.
		if (this.hasSplash() && !this.splash.getData().equals(this.splashData)) {
			this.deleteCachedSplash();
		}
	}
	/**
	 * Returns an empty string rather than null when there is no cached splash or it has no data.
	 */
	private String splashMd5(Splash splash){
		String str = "";
		if (splash != null && splash.getData() != null) {
			str=ApkReader.digest(splash.getData());
		}
		return str;
	}
	/**
	 * True only when a cached splash with non-null data is present.
	 */
	private boolean hasSplash(){
		boolean flag = false;
		if (splash != null && splash.getData() != null) {
			flag =true;
		}
		return flag;
	}
}
