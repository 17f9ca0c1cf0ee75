package com.calrazo.tv.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calrazo.tv.model.UpGradeData;
import com.calrazo.tv.ui.UpdateActivity;
import com.calrazo.tv.utils.AppUtil;

/**
 * Started by the carousel with the "upGradeData" extra: opens UpdateActivity (a new task, as a
 * service has none) unless its dialog is already up. It runs until stopCheck().
 */
public class CheckService extends Service {

	private static CheckService running;

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UpGradeData upGradeData = (UpGradeData) intent.getSerializableExtra("upGradeData");
		if (!AppUtil.isActivityRunning(UpdateActivity.class.getName())) {
			Intent updateIntent = new Intent(this, UpdateActivity.class);
			updateIntent.putExtra("upGradeData", upGradeData);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(updateIntent);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stops the running check, if any.
	 */
	public static void stopCheck() {
		if (running != null) {
			running.stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		running = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
