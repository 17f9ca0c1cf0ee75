package org.drarivel.persistence.config;

/**
 * Options read by SessionFactoryBuilder.build.
 */
public class Settings {

	private boolean autoUpdate = false;

	/**
	 * When true, build() creates missing tables and adds missing columns.
	 */
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public boolean isAutoUpdate() {
		return autoUpdate;
	}
}
