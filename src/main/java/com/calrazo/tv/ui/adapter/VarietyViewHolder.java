/*
 * Caches a variety cell's name view.
 */
package com.calrazo.tv.ui.adapter;

import android.widget.TextView;

/**
 * 综艺的一期
 */
public final class VarietyViewHolder {

	TextView	nameView;
}
