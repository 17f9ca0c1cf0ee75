package com.calrazo.tv.download;

/**
 * Knows whether an apk download is running. isCancelled() is true while none runs; the download in
 * UpdateActivity marks its start and its end here, so the carousel does not start a second check.
 */
public class DownloadThreadManager {

	private static final DownloadThreadManager instance = new DownloadThreadManager();

	private volatile boolean cancelled = true;

	private DownloadThreadManager() {
	}

	public static DownloadThreadManager getInstance() {
		return instance;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
