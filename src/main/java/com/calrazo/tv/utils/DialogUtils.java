/*
 * Builds centred dialogs in the NobackDialog style. Each one uses the caller's view, or inflates a
 * default layout when the view is null. Every dialog ignores touches outside it and sizes its
 * window as a fraction of the display in pixels. Sizes use integer arithmetic with the
 * multiplication first: on a 1920-pixel-wide screen, 1920 * 1 / 4 = 480, whereas 1 / 4 alone would
 * be 0. Callers still have to show the returned dialog and wire up its buttons.
 */
package com.calrazo.tv.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.model.UpGradeData;

public class DialogUtils {
	
	/**
	 * 视频源选择对话框
	 */
	public static Dialog createVideoSourceDialog(Context ctx, View view) {
		// Passing a prebuilt view lets the caller bind listeners before the dialog exists. Null
		// falls back to the source-list layout.
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_video_source_list_view, null);
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Quarter width and two-thirds height: on 1920x1080 this gives 480x720 pixels.
		params.width = dm.widthPixels * 1 / 4;
		params.height = dm.heightPixels * 2 / 3;
		window.setAttributes(params);
		
		return dialog;
	}
	
	/**
	 * Menu dialog, two-thirds wide and three-quarters tall. On 1920x1080 that is 1280x810.
	 */
	public static Dialog createMenuDialog(Context ctx, View view) {
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_menu_view, null);
		}
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		params.width = dm.widthPixels * 2 / 3;
		params.height = dm.heightPixels * 3 / 4;
		window.setAttributes(params);
				
		return dialog;
	}
	
	/**
	 * Half width and three-quarters height. On 1920x1080 that is 960x810.
	 */
	public static Dialog createMenuAlertDialog(Context ctx, View view) {
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_menu_alert_view, null);
		}
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		params.width = dm.widthPixels * 1 / 2;
		params.height = dm.heightPixels * 3 / 4;
		window.setAttributes(params);
				
		return dialog;
	}
	
	/**
	 * 新版本提示对话框
	 */
	public static Dialog createUpgradeDialog(Context ctx, View view, UpGradeData upgradeData) {
		// The upgrade dialog fills its title and change log itself. The view must contain both
		// text ids, and upgradeData must be non-null, or a NullPointerException is thrown before
		// the dialog is built.
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_newversion_view, null);
		}
		
		TextView titleView = (TextView)view.findViewById(R.id.dialog_newversion_title_text_view);
		titleView.setText("有新版本发布了");
		
		TextView descView = (TextView)view.findViewById(R.id.dialog_newversion_desc_text_view);
		// The description comes straight from UpGradeData.getLog().
		descView.setText(upgradeData.getLog());
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Only the width is set. The height stays at whatever the window's existing attributes
		// hold, so the content decides how tall the dialog looks.
		params.width = dm.widthPixels * 1 / 4;
		window.setAttributes(params);
		
		return dialog;
	}
	
	/**
	 * 新版本提示对话框
	 */
	public static Dialog createNewVersionDialog(Context ctx, View view) {
		// Same layout as the upgrade dialog, but the texts are left untouched for the caller to
		// fill.
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_newversion_view, null);
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		params.width = dm.widthPixels * 1 / 4;
		window.setAttributes(params);
		
		return dialog;
	}
	
	/**
	 * 下载中对话框
	 */
	public static Dialog createDownloadDialog(Context ctx, View view) {
		// Download-progress dialog. It is sized like the other quarter-width dialogs, and the
		// height is left to the window.
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_download_view, null);
		}
				
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		params.width = dm.widthPixels * 1 / 4;
		window.setAttributes(params);
		
		return dialog;
	}
	
	/**
	 * 网络出错对话框
	 */
	public static Dialog createNetworkErrorDialog(Context ctx, View view) {
		// Network-error dialog, a quarter of the screen wide.
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_network_error_view, null);
		}
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		params.width = dm.widthPixels * 1 / 4;
		window.setAttributes(params);
		
		return dialog;
	}
	
	/**
	 * 提示对话框
	 */
	public static Dialog createAlertDialog(Context ctx, View view) {
		Dialog dialog = new Dialog(ctx, R.style.NobackDialog);
		
		if(view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.dialog_alert_view, null);
		}
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Seven twenty-fourths of the width: 1920 * 7 / 24 = 560 pixels.
		params.width = dm.widthPixels * 7 / 24;
		window.setAttributes(params);
		
		return dialog;
	}

}
