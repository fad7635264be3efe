/*
 * Singleton continuation with an empty coroutine context whose resumeWith discards whatever result
 * or failure it receives.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

final class EmptyContinuation implements Continuation<Object> {

  @NotNull
  public static final EmptyContinuation EMPTY = new EmptyContinuation();
  @NotNull
  private static final CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

  private EmptyContinuation(){
  }

  @NotNull
  @Override
  public CoroutineContext getContext(){
    return emptyContext;
  }

  @Override
  public void resumeWith(@NotNull Object o){
  }

}
