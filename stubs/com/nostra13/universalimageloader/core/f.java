package com.nostra13.universalimageloader.core;

/**
 * Stand-in facade (not the library's code): the app's outside code names the Universal Image
 * Loader's ImageLoader "f". Hands on to the real ImageLoader of universal-image-loader 1.9.5.
 */
public class f {

	private static final f INSTANCE = new f();

	/** ImageLoader.getInstance() */
	public static f a() {
		return INSTANCE;
	}

	/** ImageLoader.init(configuration) */
	public void a(g config) {
		ImageLoader.getInstance().init(config.configuration);
	}
}
