package app.functions;

import io.reactivex.functions.Predicate;

/**
 * A test on one loaded list item: items for which it returns false are left out of the results.
 */
public interface ItemPredicate<T> extends Predicate<T> {
}
