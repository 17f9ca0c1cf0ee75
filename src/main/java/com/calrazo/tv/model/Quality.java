/*
 * Gson-filled quality entry with read-only name, key and DEFAULT. The upper-case field name must
 * match the JSON key exactly, because Gson maps keys to field names by default.
 */
package com.calrazo.tv.model;

import java.io.Serializable;

/**
 * 清晰度：名称、请求用的key，DEFAULT 非空且不为 "0" 时为默认清晰度
 */
public class Quality implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String key;
	private String DEFAULT;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getDEFAULT() {
		return DEFAULT;
	}
}
