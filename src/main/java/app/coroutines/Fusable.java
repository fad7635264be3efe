/*
 * Declares a flow that can be fused with a coroutine context, buffer capacity and overflow policy.
 * Its nested helper fills in the defaults for arguments a caller leaves out.
 */
package app.coroutines;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface Fusable<T> extends Flow<T> {

  @NotNull
  Flow<T> fuse(
    @NotNull CoroutineContext context,
    int capacity,
    @NotNull BufferOverflow start
  );

  // Calls fuse with default values for the arguments whose bits are set in mask.
  final class Defaults {
    /**
     * Each bit of mask swaps in one default, so mask 6 keeps context but uses capacity -3 and
     * SUSPEND. A non-null handler always throws.
     */
    public static Flow fuse(Fusable fusable, CoroutineContext context, int capacity, BufferOverflow start, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
      }
      return fusable.fuse(
        (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
        (mask & 2) != 0 ? -3 : capacity,
        (mask & 4) != 0 ? BufferOverflow.SUSPEND : start
      );
    }
  }

}
