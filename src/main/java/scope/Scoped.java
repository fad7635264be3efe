package scope;

/**
 * Marks a component scope; ServiceScope extends it.
 */
public interface Scoped {
}
