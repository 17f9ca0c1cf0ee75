package org.drarivel.persistence.logging;

/**
 * Receives the ORM's log output; level 1 is debug.
 */
public interface LogDelegate {
	void log(int level, String tag, String message);
}
