package com.calrazo.tv.command;

import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.http.HttpEngine.HttpCode;

/**
 * 接口请求的回调，均在主线程调用
 */
public interface HttpTagCallback {

	/**
	 * 请求开始
	 */
	void onHttpTagStart(HttpTag httpTag);

	/**
	 * 请求成功，object 为按标签解析后的结果
	 */
	void onHttpTagResult(HttpTag httpTag, Object object);

	/**
	 * 请求失败
	 */
	void onHttpTagError(HttpTag httpTag, HttpCode httpCode, String errMsg);

	/**
	 * 请求被取消，之后不再有结果或错误回调
	 */
	default void onHttpTagCancelled(HttpTag httpTag) {
	}
}
