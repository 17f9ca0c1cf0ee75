/*
 * Reuses NetworkErrorKeyListener's back handling for the detail screen.
 */
package com.calrazo.tv.ui;

/**
 * 网络出错对话框：返回键关闭对话框并离开详情页
 */
class DialogKeyListener extends NetworkErrorKeyListener {

	DialogKeyListener(DetailActivity activity) {
		super(activity);
	}
}
