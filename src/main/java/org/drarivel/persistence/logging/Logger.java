/*
 * A static logging gate: a message reaches the delegate only when logging is enabled, the level
 * allows debug output and a delegate is set. Logging starts disabled, and only classes in this
 * package can switch it on or set the delegate.
 */
package org.drarivel.persistence.logging;

public final class Logger {
	
	private static boolean enabled = false;
	/**
	 * Level stays at 1 in the shown code, so the level check alone never blocks debug calls.
	 */
	private static int level = 1;
	private static LogDelegate delegate;

	private static void dispatch(int level, String tag, String logMsg) {
		// Without a delegate, dispatched messages are silently dropped.
		if (delegate != null) {
			delegate.log(level, tag, logMsg);
		}
	}

	static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	static void setDelegate(LogDelegate delegate) {
		Logger.delegate = delegate;
	}

	public static void debug(String tag, String logMsg){
		if (enabled && level <= 1) {
			dispatch(1, tag, logMsg);
		}
	}
	
	public static void debugFormat(String tag, String format,
			Object... args){
		if (enabled && level <= 1) {
			// String.format runs only after the check passes, so disabled logging skips the
			// formatting cost.
			dispatch(1, tag, String.format(format, args));
		}
	}
	
}
