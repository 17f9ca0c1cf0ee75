/*
 * Keeps in a static flag whether external storage was last reported mounted; each broadcast
 * overwrites it.
 */
package com.calrazo.tv.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 存储卡广播：挂载时 mounted 为 true，卸载、移除时为 false
 */
public class ExternalStorageReceiver extends BroadcastReceiver {

	public static boolean mounted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, such as unmount or removal, clears the flag.
		mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
	}
}
