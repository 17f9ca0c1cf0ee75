/*
 * Holds one SettingInfo for the process behind a lazily created singleton; every caller shares and
 * changes the same object.
 */
package com.calrazo.tv.system.observable;

import com.calrazo.tv.model.SettingInfo;

/**
 * 当前用户设置，进程内唯一
 */
public class SettingObservable {

	private static SettingObservable instance;

	private final SettingInfo settingInfo = new SettingInfo();

	private SettingObservable() {
	}

	/**
	 * Synchronized so two first callers on different threads cannot create two instances.
	 */
	public static synchronized SettingObservable getInstance() {
		if (instance == null) {
			instance = new SettingObservable();
		}
		return instance;
	}

	public SettingInfo getSettingInfo() {
		return settingInfo;
	}
}
