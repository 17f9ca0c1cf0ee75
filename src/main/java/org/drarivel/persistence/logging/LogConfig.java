/*
 * Gives public code one shared instance whose two setters pass the debug switch and the log
 * delegate on to Logger's package-private static setters.
 */
package org.drarivel.persistence.logging;

/**
 * The public way to Logger's package-private switches.
 */
public final class LogConfig {

	private static final LogConfig instance = new LogConfig();

	private LogConfig() {
	}

	public static LogConfig getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
		Logger.setEnabled(debug);
	}

	public void setDelegate(LogDelegate delegate) {
		Logger.setDelegate(delegate);
	}
}
