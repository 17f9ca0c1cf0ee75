/*
 * Receives image-download results, the decoded Bitmap and progress values, each paired with the
 * ImageType and the caller's tag.
 */
package com.calrazo.tv.command;

import android.graphics.Bitmap;

import com.calrazo.tv.model.ImageType;

/**
 * 图片下载的回调，均在主线程调用
 */
public interface ImageLoadCallback {

	void onImageLoaded(ImageType imageType, Object tag, Bitmap bitmap);

	void onImageProgress(ImageType imageType, Object tag, int progress);
}
