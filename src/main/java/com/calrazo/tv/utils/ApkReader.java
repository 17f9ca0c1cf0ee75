/*
 * Computes MD5 digests: one of the app's own signing certificate, and one of a text as lowercase
 * hex. Both get a fresh MessageDigest from md5() on each call.
 */
package com.calrazo.tv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安装包签名证书的摘要，以及文本的十六进制摘要（MD5）
 */
public class ApkReader {

	/**
	 * 已安装包的签名证书的 MD5 摘要；包没有签名时为 null。读不到自身的包时抛出 Error
	 */
	@SuppressWarnings("deprecation")
	public static byte[] readApk(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package cannot be handled here, so it is rethrown as an Error.
			throw new Error(e);
		}
		Signature[] signatures = info.signatures;
		if (signatures == null || signatures.length == 0) {
			return null;
		}
		// Only the first certificate is hashed, and the result is the 16 raw digest bytes.
		return md5().digest(signatures[0].toByteArray());
	}

	/**
	 * 文本（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String digest(String text) {
		byte[] bytes = md5().digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask turns a byte such as -1 into 255, written as ff; 16 bytes give 32
			// characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static MessageDigest md5() {
		try {
			// A new instance each time, because a MessageDigest keeps state between updates.
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new Error(e);
		}
	}
}
