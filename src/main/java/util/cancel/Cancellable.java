/*
 * Contract for work that can be stopped and asked whether it was.
 */
package util.cancel;

public interface Cancellable {
    boolean isCancelled();

    void cancel();
}
