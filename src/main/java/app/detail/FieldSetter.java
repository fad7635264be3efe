package app.detail;

/**
 * an interface for field setters
 *
 *
 */
public interface FieldSetter<E extends Enum<E>, V> {
	/**
	 * Writes value under key; which keys are honoured is up to each implementation.
	 */
	void set(E key, V value);
}
