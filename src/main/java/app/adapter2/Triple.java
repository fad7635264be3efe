/*
 * Holds three values in final fields, where only first is not marked nullable.
 */
package app.adapter2;

import androidx.annotation.Nullable;

public class Triple<T, U, V> {
    public final T first;
    @Nullable public final U second;
    @Nullable public final V third;

    public Triple(T first, @Nullable U second, @Nullable V third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
