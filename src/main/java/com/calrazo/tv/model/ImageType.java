/*
 * Tells an image callback what a download was for; SPLASH_IMAGE is the only value.
 */
package com.calrazo.tv.model;

/**
 * 下载图片的用途
 */
public enum ImageType {
	SPLASH_IMAGE
}
