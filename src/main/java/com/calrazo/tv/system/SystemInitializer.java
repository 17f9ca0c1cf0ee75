/*
 * Crash logging: getExceptionHandler wraps the current default handler so each uncaught exception
 * is appended to crash.log in the app's files directory, and initialize starts a CrashUploadTask.
 */
package com.calrazo.tv.system;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃记录：未处理的异常写入崩溃文件，下次启动时由 CrashUploadTask 上传
 */
public class SystemInitializer {

	/**
	 * 应用 files 目录下的崩溃文件
	 */
	public static String getCrashFilePath() {
		return new File(Application.getInstance().getFilesDir(), "crash.log").getPath();
	}

	/**
	 * 把异常的堆栈追加到崩溃文件，再交给之前的默认处理器
	 */
	public static Thread.UncaughtExceptionHandler getExceptionHandler() {
		// Captured when this method runs; the wrapper passes each exception on so the platform's
		// usual crash handling still follows.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		return new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Append mode keeps entries from several crashes until an upload; the writer is
				// closed even if printing fails.
				try (PrintWriter writer = new PrintWriter(new FileWriter(getCrashFilePath(), true))) {
					writer.println("thread: " + thread.getName() + " time: " + System.currentTimeMillis());
					ex.printStackTrace(writer);
				} catch (IOException e) {
					// A failed write is only printed, so the exception still reaches the previous
					// handler.
					e.printStackTrace();
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		};
	}

	/**
	 * 上传上次的崩溃文件
	 */
	public static void initialize(Context context) {
		new CrashUploadTask(context).execute();
	}
}
