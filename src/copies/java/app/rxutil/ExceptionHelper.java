package app.rxutil;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Utility class to help work with the AtomicThrowable class.
 */
public final class ExceptionHelper {

    /**
     * Compared by identity; once stored, the holder never accepts another throwable.
     */
    public static final Throwable TERMINATED = new TerminatedSentinel();

    static final class TerminatedSentinel extends Throwable {

        TerminatedSentinel() {
            super("No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            // Skips stack capture, so the shared sentinel carries no trace of where it was
            // created.
            return this;
        }
    }

    public static <T> boolean addThrowable(AtomicReference<Throwable> field, Throwable exception) {
        // Retries when another thread changed the field between get and compareAndSet.
        for (;;) {
            Throwable c = field.get();

            if (c == TERMINATED) {
                // After termination the exception is dropped and false is returned.
                return false;
            }

            Throwable n;
            if (c == null) {
                n = exception;
            } else {
                // The earlier throwable and the new one are wrapped together, so none is lost.
                n = new CompositeException(c, exception);
            }

            if (field.compareAndSet(c, n)) {
                return true;
            }
        }
    }

    /**
     * Terminates the holder and returns the throwable it held before, or the terminal instance if it was already
     * terminated.
     * @param field the exception holder
     * @return the previously held throwable or the terminal exception instance
     */
    public static <T> Throwable terminate(AtomicReference<Throwable> field) {
        Throwable c = field.get();
        if (c != TERMINATED) {
            // getAndSet returns the previous value, which is null if nothing was added.
            c = field.getAndSet(TERMINATED);
        }
        return c;
    }

    public static RuntimeException toRuntimeException(Throwable ex) {
        if (ex instanceof Error) {
            // Errors are rethrown here instead of being returned; checked exceptions are wrapped.
            throw (Error)ex;
        }
        if (ex instanceof RuntimeException) {
            return (RuntimeException)ex;
        }
        return new RuntimeException(ex);
    }
}
