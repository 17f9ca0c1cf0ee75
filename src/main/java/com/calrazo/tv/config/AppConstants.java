package com.calrazo.tv.config;

import android.os.Environment;

/**
 * 文件位置
 */
public class AppConstants {

	/** 应用数据目录的上级，后接包名 */
	public static final String DATA_DIR = "/data/data/";

	/** 存储卡上的升级包文件 */
	public static final String APK_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/calrazoTV/calrazoTV.apk";
}
