/*
 * A panel that hides itself hideTime ms after show, where any key event passing through it while
 * visible restarts the countdown.
 */
package com.calrazo.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 显示后自动隐藏的面板; 面板内有按键时重新计时
 */
public class AutoHideLinearLayout extends LinearLayout {

	/**
	 * The default countdown is 5000 ms; a new value from setHideTime takes effect at the next
	 * show.
	 */
	private int hideTime = 5000;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public AutoHideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param hideTime 显示多久后隐藏(毫秒)
	 */
	public void setHideTime(int hideTime) {
		this.hideTime = hideTime;
	}

	/**
	 * Shows the panel and (re)starts the hide countdown.
	 */
	public void show() {
		setVisibility(VISIBLE);
		// Removing the pending hide first keeps a single countdown; without it, an earlier post
		// could hide the panel too soon.
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, hideTime);
	}

	public void hide() {
		// Cancels the countdown so no stale hide stays queued.
		removeCallbacks(hideRunnable);
		setVisibility(GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A hidden panel is not brought back by keys, and both key down and key up restart the
		// countdown.
		if (getVisibility() == VISIBLE) {
			show();
		}
		return super.dispatchKeyEvent(event);
	}
}
