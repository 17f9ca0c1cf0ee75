/*
 * Gson-filled wrapper around the episode list; list is null when the key is absent.
 */
package com.calrazo.tv.model;

import java.util.List;

/**
 * 综艺期数列表
 */
public class VarietyList {

	private List<VarietyListItem> list;

	public List<VarietyListItem> getList() {
		return list;
	}
}
