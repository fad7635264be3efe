package app.rxutil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Enum singleton which acts as a supplier for a Map instance.
 */
public enum EmptyMapSupplier implements Callable<Map<Object, Object>> {
    INSTANCE;
    
    @SuppressWarnings({ "unchecked", "cast" })
    public static <K, V> Callable<Map<K, V>> asMapCallable() {
        // The cast works because every call returns a new empty map, which fits any key and value
        // types.
        return (Callable<Map<K, V>>)(Callable)INSTANCE;
    }
    
    @Override
    public Map<Object, Object> call() throws Exception {
        return new HashMap<Object, Object>();
    }
}
