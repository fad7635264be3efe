/*
 * Turns one enum constant into a value, possibly failing with ConfigException.
 */
package app.detail;

public interface EnumValueMapper<E extends Enum<E>, V> {
	V map(E current) throws ConfigException;
}
