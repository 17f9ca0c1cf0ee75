/*
 * Gson target for the upgrade reply; data is null when the reply lacks it.
 */
package com.calrazo.tv.model;

/**
 * 升级接口的应答，data 是服务器提供的版本。
 */
public class UpGrade {

	private UpGradeData data;

	public UpGradeData getData() {
		return data;
	}
}
