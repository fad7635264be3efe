package core;

import java.io.Closeable;

/**
 * A store or repository that holds a realm; close() releases only a realm that it opened itself,
 * and throws no checked exception, so try-with-resources and Kotlin's use need no catch.
 */
public interface Closeable2 extends Closeable {

    @Override
    void close();
}
