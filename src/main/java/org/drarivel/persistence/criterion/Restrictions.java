package org.drarivel.persistence.criterion;

/**
 * Restriction factory: a is equality, d is greater-than.
 */
public final class b {

	private b() {
	}

	/**
	 * name = value
	 */
	public static Criterion a(String name, Object value) {
		return new Criterion(name, "=", value);
	}

	/**
	 * name > value
	 */
	public static Criterion d(String name, Object value) {
		return new Criterion(name, ">", value);
	}
}
