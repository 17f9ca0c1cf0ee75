package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Stand-in facade (not the library's code): the app's outside code names the Universal Image
 * Loader's ImageLoaderConfiguration.Builder "h". Each call hands on to the real builder.
 */
public class h {

	private final ImageLoaderConfiguration.Builder builder;

	public h(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** threadPriority */
	public h a(int priority) {
		builder.threadPriority(priority);
		return this;
	}

	/** diskCacheFileNameGenerator */
	public h a(FileNameGenerator generator) {
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** diskCacheSize (bytes) */
	public h b(int size) {
		builder.diskCacheSize(size);
		return this;
	}

	/** diskCacheFileCount */
	public h c(int count) {
		builder.diskCacheFileCount(count);
		return this;
	}

	/** tasksProcessingOrder */
	public h a(QueueProcessingType type) {
		builder.tasksProcessingOrder(type);
		return this;
	}

	/** imageDownloader */
	public h a(ImageDownloader downloader) {
		builder.imageDownloader(downloader);
		return this;
	}

	/** build */
	public g a() {
		return new g(builder.build());
	}
}
