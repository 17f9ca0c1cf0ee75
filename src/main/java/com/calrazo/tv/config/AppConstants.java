package com.calrazo.tv.config;

import android.os.Environment;

/**
 * 文件位置
 */
public class AppConstants {

	/** 应用数据目录的上级，后接包名 */
	public static final String DATA_DIR = "/data/data/";

	/** 没有存储卡时升级包所在目录的上级，后接包名 */
	public static final String apkDirectory = DATA_DIR;

	/** 存储卡上的升级包文件 */
	public static final String APK_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/calrazoTV/calrazoTV.apk";

	/** 存储卡上的应用文件（FileUtils.ensureFile 建成升级包文件） */
	public static final String externalDirectory = APK_PATH;
}
