package com.nostra13.universalimageloader.core;

/**
 * Stand-in facade (not the library's code): the app's outside code names the Universal Image
 * Loader's ImageLoaderConfiguration "g". Holds the real configuration built by h.
 */
public class g {

	final ImageLoaderConfiguration configuration;

	g(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
