/*
 * Pairs a fixed value with an int position that can be changed later; being abstract, the class is
 * only used through subclasses.
 */
package person;

public abstract class TaggedValue<T> {
    private final T value;
    private int position;

    public TaggedValue(T value, int position) {
        this.value = value;
        this.position = position;
    }

    public final T getValue() {
        return this.value;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int i) {
        this.position = i;
    }
}
