package app.rxutil;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicThrowable extends AtomicReference<Throwable> {

    /**
     * Returns false once terminate() has run; otherwise errors accumulate into a
     * CompositeException.
     */
    public boolean addThrowable(Throwable e) {
        return ExceptionHelper.addThrowable(this, e);
    }

    /**
     * Terminates this holder and returns the throwable it held before, or the terminal instance if it was already
     * terminated.
     *
     * @return the previously held throwable or the terminal exception instance
     */
    public Throwable terminate() {
        return ExceptionHelper.terminate(this);
    }
}
