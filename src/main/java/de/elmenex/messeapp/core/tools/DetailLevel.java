/*
 * Named detail levels with int values: FULL 0, LONG 1, MEDIUM 2, SHORT 3, NONE -1.
 */
package de.elmenex.messeapp.core.tools;

public enum DetailLevel {
	NONE(-1),
	SHORT(3),
	MEDIUM(2),
	LONG(1),
	FULL(0);

	private int value;

	private DetailLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
