/*
 * Launch screen that first checks bytes read from the installed package. It then shows a cached or
 * default splash image, asks the server for upgrade info, checks connectivity and starts
 * background managers. After three seconds it hands over to the poll play activity, forwarding the
 * launch extras and any upgrade data received by then. The upgrade reply arrives through
 * onHttpTagResult, which fills the upGradeData field that the delayed hand-off reads. When the
 * network error dialog is showing, no hand-off is scheduled.
 */
package com.calrazo.tv.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.model.Splash;
import com.calrazo.tv.model.UpGrade;
import com.calrazo.tv.model.UpGradeData;
import com.calrazo.tv.module.poll.PollManager;
import com.calrazo.tv.module.poll.PollPlayActivity;
import com.calrazo.tv.system.SystemInitializer;
import com.calrazo.tv.task.TaskExecutor;
import com.calrazo.tv.utils.ApkReader;
import com.calrazo.tv.utils.BitmapUtils;
import com.calrazo.tv.utils.DialogUtils;
import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.NetworkUtils;
import com.calrazo.tv.utils.PathUtils;
import com.calrazo.tv.utils.SplashCache;
import com.calrazo.tv.utils.SplashManager;
import com.calrazo.tv.utils.ToastUtils;


public class SplashActivity extends BaseActivity {

	private ImageView welcomeImage;
	/**
	 * Set by showNetworkErrorDialog; onCreate reads it to decide whether to schedule the hand-off.
	 */
	Dialog networkErrorDialog = null;
	private String upgradeChannel = "wc";
	/**
	 * Filled asynchronously by the upgrade reply; it stays null if the reply fails or arrives
	 * after the three-second hand-off.
	 */
	UpGradeData upGradeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bail out if the package looks corrupted
		try {
			byte bytes[] = ApkReader.readApk(this);
			// An Error is thrown only when bytes were read and both byte 1 and byte 2 differ from
			// the expected values; a null read passes.
			if (bytes != null && bytes[1] != 0x23 && bytes[2] != (byte) 0xe6) {
				throw new Error();
			}
		} catch (Error error) {
			error.printStackTrace();
			ToastUtils.showToast("包已损坏，请重新下载...");
			// finish followed by return skips the rest of onCreate, so no layout, request or
			// hand-off is set up.
			finish();
			return;
		}

		// Broadcast receiver registration is deferred by two seconds on a handler created on the
		// UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				registerBroadcastReceiver();
			}

		}, 2000);

		setContentView(R.layout.splash_layout);
		// Must run before showSplashImage, which writes into welcomeImage.
		findViews();
		showSplashImage();// show splash
		// Asynchronous; the result comes back through onHttpTagResult.
		requestUpgrade();
		// May show the network error dialog, which the check below depends on.
		checkNetwork();
		SplashManager.getInstance().start();
		SystemInitializer.initialize(getApplicationContext());
		PollManager.getInstance().start();

		// The field is still null when a connection was found. If the dialog is showing, the
		// hand-off is never posted and the dialog's listeners take over.
		if (networkErrorDialog == null || !networkErrorDialog.isShowing()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(SplashActivity.this, PollPlayActivity.class);

					// Launch extras are copied so the next activity sees the same intent data.
					if (getIntent().getExtras() != null) {
						Bundle extras = getIntent().getExtras();
						intent.putExtras(extras);
					}
					// Upgrade data is forwarded only if the upgrade reply landed within the three
					// seconds.
					if (upGradeData != null) {
						intent.putExtra("mUpGradeData", upGradeData);
					}
					// start to activity
					startActivity(intent);
					// Finishing removes the splash from the back stack once the next activity is
					// started.
					finish();
				}
			}, 3000);

			Logger.log(SplashActivity.class.getSimpleName(), " screen dp : " + getString(R.string.sw));
		}
	}

	/**
	 * Shows the error dialog only when no network is available and the activity is not already
	 * finishing.
	 */
	private void checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (!isFinishing()) {
				showNetworkErrorDialog();
			}
		}

	}

	private void showNetworkErrorDialog() {
		// Any earlier dialog is dismissed before a new one replaces the field.
		if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
			networkErrorDialog.dismiss();
		}
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_network_error_view, null);
		networkErrorDialog = DialogUtils.createNetworkErrorDialog(this, layout);
		// Button and message text are set here, overriding whatever the layout holds.
		Button btn = (Button) layout.findViewById(R.id.dialog_network_error_btn);
		btn.setText(R.string.dialog_not_network_setting_btn_text);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_network_error_content_text_view);
		textView.setText(R.string.dialog_not_network_content_text);
		// The button and key listeners receive this activity so they can act on it.
		btn.setOnClickListener(new NetworkSettingClickListener(SplashActivity.this));
		networkErrorDialog.setOnKeyListener(new NetworkErrorKeyListener(SplashActivity.this));
		networkErrorDialog.show();
	}

	private void findViews() {
		welcomeImage = (ImageView) findViewById(R.id.welcome_image);
	}

	private void showSplashImage() {
		// Falls back to the bundled splash drawable when there is no cached splash, it has no
		// image name, or the cached file fails to decode.
		Splash splash = SplashCache.getSplash();
		boolean showDefault = true;
		if (splash != null && splash.getData() != null) {
			Bitmap bitmap = loadSplashBitmap(splash.getData());
			if (bitmap != null) {
				welcomeImage.setImageBitmap(bitmap);
				showDefault = false;
			}
		}

		if (showDefault) {
			// The default goes in as background, not as the image drawable, so onDestroy finds no
			// drawable to detach in this case.
			welcomeImage.setBackgroundResource(R.drawable.splash);
		}

	}

	/**
	 * Maps the splash name to its cache file path and decodes it at 32 bits per pixel; a null
	 * result leads to the default image.
	 */
	private Bitmap loadSplashBitmap(String splash) {
		String path = PathUtils.toCachePath(splash);
		return BitmapUtils.decode(path, Bitmap.Config.ARGB_8888);
	}

	private void requestUpgrade() {
		// Runs the upgrade call through the task executor with this activity as the callback
		// receiver.
		TaskExecutor.execute(ApiClient.getInstance().upgrade(upgradeChannel), this);
	}

	@Override
	public void onHttpTagResult(HttpTag tag, Object object) {
		// Only the upgrade tag is handled; any other tag is ignored.
		if (tag.equals(HttpTag.UPGRADE)) {
			UpGrade upGradeResp = (UpGrade) object;
			if (upGradeResp != null) {
				upGradeData = upGradeResp.getData();
				// The CPU config is saved to preferences only when it is non-empty, so an empty
				// value keeps the stored one.
				if (upGradeData != null && !TextUtils.isEmpty(upGradeData.getCpuConf())) {
					AppPrefs.setCpuConf(upGradeData.getCpuConf());
				}
			}
		}

	}

	/**
	 * Failures and cancellations are ignored, which leaves upGradeData null, so the hand-off
	 * carries no upgrade extra.
	 */
	@Override
	public void onHttpTagError(HttpTag tag, HttpCode code, String errMsg) {
	}

	@Override
	public void onHttpTagCancelled(HttpTag tag) {
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (welcomeImage != null) {
			// Only an image set through setImageBitmap appears here.
			Drawable drawable = welcomeImage.getDrawable();
			if (drawable != null) {
				// Clearing the callback stops the drawable from holding a reference to the
				// destroyed view.
				drawable.setCallback(null);
			}
		}

	}
}
