/*
 * Inherits all behaviour from MovieFocusChangeListener and adds no code of its own.
 */
package com.calrazo.tv.ui;

/**
 * 综艺期数表格获得焦点时高亮其标题
 */
class VarietyFocusChangeListener extends MovieFocusChangeListener {

	VarietyFocusChangeListener(DetailActivity activity) {
		super(activity);
	}
}
