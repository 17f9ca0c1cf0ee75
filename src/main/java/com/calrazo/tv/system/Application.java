/*
 * Sets up process-wide services when the app starts. It installs the default crash handler,
 * configures the image loader, caches the input-method and location services and the screen
 * density, records the current network and storage state, registers receivers that track both,
 * starts the HTTP server, launches database initialization in the background, and then calls
 * PollManager.init. The persistence session is filled in by DatabaseInitTask under sessionLock.
 * getSession, and getSystemService("session"), wait on that lock until it exists. The class also
 * receives the persistence library's log output.
 */
package com.calrazo.tv.system;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.evlarix.fqplayer.HttpServer;
import com.calrazo.tv.module.poll.PollManager;
import com.calrazo.tv.task.TaskExecutor;
import com.calrazo.tv.utils.AppUtil;
import com.calrazo.tv.utils.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.drarivel.persistence.Session;
import org.drarivel.persistence.logging.LogDelegate;

public class Application extends android.app.Application implements LogDelegate {

	/**
	 * Assigned in the constructor, so getInstance returns this object as soon as the system has
	 * created it.
	 */
	private static Application instance = null;
	public static boolean enabled = true;

	/**
	 * Stays null until DatabaseInitTask assigns it while holding sessionLock.
	 */
	Session session;

	private InputMethodManager inputMethodManager = null;

	private float density = 0;

	private LocationManager locationManager = null;

	/**
	 * Built with no Looper argument during construction, so it binds to the constructing thread's
	 * looper, and post() runs work there.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Monitor that getSession waits on and that DatabaseInitTask notifies once session is set.
	 */
	Object sessionLock = new Object();

	public Application() {
		instance = this;
	}

	// 程序首次创建的时候执行
	public void onCreate() {
		super.onCreate();

		/**
		 * 通过异常捕获机制来获取未处理的异常
		 */
		Thread.setDefaultUncaughtExceptionHandler(SystemInitializer
				.getExceptionHandler());

		// The crash handler is installed first, so an uncaught exception thrown by any later
		// initialization step goes to it.
		initImageLoader();

		/**
		 * 通过inputMethodManager来控制一些键盘的操作
		 */
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		/**
		 * 获取位置服务
		 */

		locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);

		/**
		 * 屏幕密度
		 */
		density = AppUtil.getDisplayMetrics(this).density;

		/**
		 * 初始化网络静态播送接收器 统计用户使用网络情况，并更新到静态变量中
		 */
		registerReceivers();

		/**
		 * 控制http server
		 */
		HttpServer.getInstance().start();

		/**
		 * 初始化Sqlite ORM
		 */
		initPersistence();

		// initPersistence only starts the task, so the session may not exist yet here; any
		// getSession call made through this path blocks until it does.
		PollManager.init();

	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}

	public static synchronized Application getInstance() {
		return instance;
	}

	public void post(Runnable runnable) {
		this.mainHandler.post(runnable);
	}

	/**
	 * Fills the static network and storage fields before registering the receivers, so they hold a
	 * value even before the first broadcast arrives.
	 */
	public void registerReceivers() {
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);

		// Checks the device connectivity
		NetworkInfo mobileNet = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wiFiNet = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

		// 2: mobile, 1: wifi, 0: off
		if (activeNetInfo == null) {
			// When no active network is reported, mobile is tested before Wi-Fi. For example, if
			// mobile is connecting and Wi-Fi is connected, the result is 2.
			if (mobileNet != null
					&& (mobileNet.isConnected() || mobileNet
							.isConnectedOrConnecting()))
				NetStatusReceiver.netType = 2;
			else if (wiFiNet != null
					&& (wiFiNet.isConnected() || wiFiNet
							.isConnectedOrConnecting()))
				NetStatusReceiver.netType = 1;
			else
				NetStatusReceiver.netType = 0;
		} else {
			if (activeNetInfo.isConnected()
					|| activeNetInfo.isConnectedOrConnecting()) {
				// With a connected active network, an active mobile network gives 2; every
				// other case is reported as 1.
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
					NetStatusReceiver.netType = 2;
				else
					NetStatusReceiver.netType = 1;
			} else
				NetStatusReceiver.netType = 0;
		}

		// Checks the sdcard status
		ExternalStorageReceiver.mounted = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());

		// Intents
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		NetStatusReceiver netReceiver = new NetStatusReceiver();
		this.registerReceiver(netReceiver, intentFilter);

		// Media mount broadcasts carry a file URI, so this filter needs the "file" data scheme or
		// it would not match them.
		IntentFilter storageFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		storageFilter.addDataScheme("file");
		storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		storageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		storageFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		ExternalStorageReceiver esReceiver = new ExternalStorageReceiver();
		this.registerReceiver(esReceiver, storageFilter);
	}

	/**
	 * Returns at once; the session is created later on the AsyncTask's background thread.
	 */
	private void initPersistence() {
		DatabaseInitTask dbInitTask = new DatabaseInitTask(this);
		dbInitTask.execute();
	}

	/**
	 * The first check skips locking once the session has been set.
	 */
	public Session getSession() {
		// Blocks the calling thread until DatabaseInitTask assigns session and calls notifyAll.
		// The loop re-checks after every wake-up. It returns null only if the interrupt flag is
		// found set at a loop check; an interrupt during the wait sets the flag again.
		if (session != null)
			return session;

		synchronized (sessionLock) {
			while (session == null && !Thread.interrupted()) {
				try {
					sessionLock.wait();
				} catch (InterruptedException ex) {
					Logger.d("Application", ex);
					Thread.currentThread().interrupt();
				}
			}
		}

		return session;
	}

	/**
	 * Only the name "session" is intercepted, and it can block like getSession; every other name
	 * goes to the platform.
	 */
	public Object getSystemService(String name) {
		if ("session".equals(name)) {
			return this.getSession();
		} else {
			return super.getSystemService(name);
		}
	}

	@Override
	public void log(int level, String tag, String message) {
		// Level 4 is logged at info and all other levels at debug. Both use the tag "Persistence",
		// and the incoming tag is ignored.
		if (4 == level) {
			Logger.i("Persistence", message);
		} else {
			Logger.d("Persistence", message);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Only the running-critical level clears tasks; every level is logged.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			// 清空所有的任务等资源
			TaskExecutor.clearAll();
		}

		Logger.i("Application", " onTrimMemory level : " + level);
	}

	/**
	 * With LIFO ordering, the most recently requested images load first. The disk cache is capped
	 * at 524288000 bytes (500 MiB) or 50000 files, and cache file names are MD5 hashes.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(524288000).diskCacheFileCount(50000)
				.tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new CustomImageDownloader(this)).build();
		ImageLoader.getInstance().init(config);

	}
	
	
}
