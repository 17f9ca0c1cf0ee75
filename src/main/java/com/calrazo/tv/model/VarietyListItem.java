/*
 * One variety-show episode: its display name and its stream fields xstm and xstmExt, all filled by
 * Gson without setters.
 */
package com.calrazo.tv.model;

/**
 * 综艺的一期，name 形如 "2026-12-01期"
 */
public class VarietyListItem {

	private String name;
	private String xstm;
	private String xstmExt;

	public String getName() {
		return name;
	}

	public String getXstm() {
		return xstm;
	}

	public String getXstmExt() {
		return xstmExt;
	}
}
