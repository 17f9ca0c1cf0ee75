package com.calrazo.tv.model;

import java.io.Serializable;

/**
 * 服务器提供的新版本：版本号 ver，force 为 "1" 时强制升级，url 是 apk 的地址，log 是更新说明，
 * cpuConf 是设备的平台名。作为 intent 的 extra 在轮播、CheckService 和 UpdateActivity 之间传递。
 */
public class UpGradeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ver;
	private String force;
	private String url;
	private String log;
	private String cpuConf;

	public String getVer() {
		return ver;
	}

	public String getForce() {
		return force;
	}

	public String getUrl() {
		return url;
	}

	public String getLog() {
		return log;
	}

	public String getCpuConf() {
		return cpuConf;
	}
}
