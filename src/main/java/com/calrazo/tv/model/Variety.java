/*
 * Gson target for the variety-episodes reply, wrapping a VarietyList in data.
 */
package com.calrazo.tv.model;

/**
 * 综艺期数接口的应答
 */
public class Variety {

	private VarietyList data;

	public VarietyList getData() {
		return data;
	}
}
