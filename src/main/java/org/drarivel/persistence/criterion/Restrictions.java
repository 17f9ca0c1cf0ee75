package org.drarivel.persistence.criterion;

/**
 * Restriction factory: eq is equality, gt is greater-than.
 */
public final class Restrictions {

	private Restrictions() {
	}

	/**
	 * name = value
	 */
	public static Criterion eq(String name, Object value) {
		return new Criterion(name, "=", value);
	}

	/**
	 * name > value
	 */
	public static Criterion gt(String name, Object value) {
		return new Criterion(name, ">", value);
	}
}
