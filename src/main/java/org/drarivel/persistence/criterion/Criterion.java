package org.drarivel.persistence.criterion;

/**
 * One restriction: a column compared with a value by an SQL operator.
 */
public final class Criterion {

	private final String name;
	private final String operator;
	private final Object value;

	Criterion(String name, String operator, Object value) {
		this.name = name;
		this.operator = operator;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
