/*
 * Supplies a new empty ArrayList on each call or apply, from one enum instance that serves as both
 * a Callable and a Function that ignores its input.
 */
package app.rxutil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 
 * Represents a supplier of a new empty List instance.
 */
public enum EmptyListSupplier implements Callable<List<Object>>, Function<Object, List<Object>> {
    INSTANCE;
    
    @SuppressWarnings({ "unchecked", "cast" })
    public static <T, O> Function<O, List<T>> asListFunction() {
        // Casting through the raw Function lets the single instance serve any type pair,
        // unchecked.
        return (Function<O, List<T>>)(Function)INSTANCE;
    }

    @Override
    public List<Object> call() throws Exception {
        return new ArrayList<Object>();
    }
    
    @Override
    public List<Object> apply(Object t) throws Exception {
        return new ArrayList<Object>();
    }
}
