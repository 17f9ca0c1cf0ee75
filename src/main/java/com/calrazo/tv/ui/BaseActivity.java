/*
 * Base for the app's screens: gives HttpTagCallback empty defaults, lists screens between onStart
 * and onStop in a static list guarded by its own lock, keeps an active flag, and can hold a
 * network receiver for the screen's lifetime.
 */
package com.calrazo.tv.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.calrazo.tv.command.HttpTagCallback;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.system.NetStatusReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面的基类：接口回调默认不做事，记录界面是否在前台、是否已启动
 */
public class BaseActivity extends FragmentActivity implements HttpTagCallback {

	/** 已启动未停止的界面 */
	private static final List<BaseActivity> startedActivities = new ArrayList<BaseActivity>();

	private boolean active;
	private NetStatusReceiver netStatusReceiver;

	/**
	 * 该类名的界面已启动未停止；只算属于当前 Application 的界面（进程重建后旧的不算，并被清掉）
	 */
	public static boolean isStarted(String className) {
		synchronized (startedActivities) {
			startedActivities.removeIf(a -> a.getApplication() != Application.getInstance());
			for (BaseActivity activity : startedActivities) {
				// Compares the runtime class's full name, so a subclass does not count as its
				// parent class.
				if (activity.getClass().getName().equals(className))
					return true;
			}
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		synchronized (startedActivities) {
			// Each onStart adds one entry and each onStop removes one, so a screen is listed while
			// started.
			startedActivities.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onPause() {
		active = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		synchronized (startedActivities) {
			startedActivities.remove(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (netStatusReceiver != null) {
			// Skipped when registerBroadcastReceiver was never called, since unregisterReceiver
			// throws for a receiver that is not registered.
			unregisterReceiver(netStatusReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 在 onResume 与 onPause 之间为 true
	 */
	public boolean isActivityActive() {
		return active;
	}

	/**
	 * 界面存在期间接收网络变化广播（更新 NetStatusReceiver.netType），onDestroy 时注销
	 */
	protected void registerBroadcastReceiver() {
		// Call at most once per screen: the field keeps only the last receiver, and only that one
		// is unregistered. No listener is set, so it only updates netType.
		netStatusReceiver = new NetStatusReceiver();
		registerReceiver(netStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onHttpTagStart(HttpTag httpTag) {
	}

	@Override
	public void onHttpTagResult(HttpTag httpTag, Object object) {
	}

	@Override
	public void onHttpTagError(HttpTag httpTag, HttpCode httpCode, String errMsg) {
	}
}
