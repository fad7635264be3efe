/*
 * Adapts a suspending two-argument function into a FlowCollector by calling it for each emitted
 * value, with the caller's continuation.
 */
package app.coroutines;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowCollectorAdapter<T> implements FlowCollector<T> {

    @NotNull
    private final Function2<T, Continuation<? super Unit>, Object> collector;

    public FlowCollectorAdapter(@NotNull final Function2<? super T, Continuation<? super Unit>, Object> collector) {
        // An unchecked cast; it is sound because a function accepting any supertype of T also
        // accepts T.
        this.collector = (Function2<T, Continuation<? super Unit>, Object>) collector;
    }

    @Override
    @Nullable
    public Object emit(T value, @NotNull final Continuation<? super Unit> $completion) {
        Object result = this.collector.invoke(value, $completion);
        // The suspension marker is passed back so the caller suspends. Any other return value is
        // replaced by Unit, as emit requires.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
