/*
 * Turns each connectivity broadcast into the static netType code and passes it to an optional
 * listener; the code is shared process-wide, the listener belongs to this receiver.
 */
package com.calrazo.tv.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播：更新 netType（0 无网络，1 wifi 或其他，2 移动网络）并通知监听者
 */
public class NetStatusReceiver extends BroadcastReceiver {

	/**
	 * Stays 0 until the first broadcast arrives.
	 */
	public static int netType = 0;

	private OnNetStatusListener statusListener;

	public interface OnNetStatusListener {
		void onNetStatusChanged(int netType);
	}

	public void setStatusListener(OnNetStatusListener listener) {
		this.statusListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives 0; a connected mobile network gives
		// 2, any other connected type 1.
		if (info == null || !info.isConnected())
			netType = 0;
		else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			netType = 2;
		else
			netType = 1;
		if (statusListener != null) {
			statusListener.onNetStatusChanged(netType);
		}
	}
}
