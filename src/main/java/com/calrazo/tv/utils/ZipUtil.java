/*
 * Compresses a file into gzip format.
 */
package com.calrazo.tv.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	/**
	 * 把 src 压缩成 gzip 文件 dest（覆盖）
	 */
	public static void gzip(File src, File dest) throws IOException {
		// Resources close in reverse order, so the gzip stream closes first and writes its trailer
		// before the input closes.
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new GZIPOutputStream(new FileOutputStream(dest))) {
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the file.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
