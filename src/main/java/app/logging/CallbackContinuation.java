package app.logging;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Continuation} that bridges coroutine results to Java-style success/failure callbacks.
 *
 * <p>Subclass and implement {@link #onSuccess(Object)} and {@link #onFailure(Throwable)} to handle
 * the outcome of a coroutine.
 *
 * @param <T> The expected result type of the coroutine.
 */
public abstract class CallbackContinuation<T> implements Continuation<T> {

  /**
   * With the empty context there is no dispatcher, so callbacks run on whichever thread resumes
   * this continuation.
   */
  @NotNull private final EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

  @Override
  @NotNull
  public EmptyCoroutineContext getContext() {
    return emptyContext;
  }

  @Override
  public void resumeWith(@NotNull Object result) {
    // Kotlin hands over Result in boxed form: a failure arrives as Result.Failure, and any other
    // object is the success value itself.
    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    if (error == null) {
      // A null success value also takes this branch.
      onSuccess((T) result);
    } else {
      onFailure(error);
    }
  }

  /**
   * Called when the coroutine completes successfully.
   *
   * @param result The result value.
   */
  public abstract void onSuccess(T result);

  /**
   * Called when the coroutine fails with an error.
   *
   * @param error The throwable describing the failure.
   */
  public abstract void onFailure(@NotNull Throwable error);
}
