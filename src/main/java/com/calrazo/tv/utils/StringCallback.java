package com.calrazo.tv.utils;

/**
 * 返回一个结果的回调，如 TimeUtils 刷新后的时间文本
 */
public interface StringCallback<T> {

	void onResult(T result);
}
