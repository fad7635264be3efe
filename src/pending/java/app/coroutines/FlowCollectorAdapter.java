package app.coroutines;

import base.Unit;

import channel.SuspendFunction;

import continuation.Continuation;

import flow.FlowCollector;

import intrinsics.CoroutineSuspendIntrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowCollectorAdapter<T> implements FlowCollector<T> {

    @NotNull
    private final SuspendFunction<T> collector;

    public FlowCollectorAdapter(@NotNull final SuspendFunction<? super T> collector) {
        // Unchecked cast; the collector is only ever invoked with values of type T.
        this.collector = (SuspendFunction<T>) collector;
    }

    @Override
    @Nullable
    public Object emit(T value, @NotNull final Continuation<? super Unit> $completion) {
        Object result = this.collector.invoke(value, $completion);
        // The suspended marker is passed back so the caller suspends. Any other result becomes
        // Unit, discarding the collector's return value.
        return result == CoroutineSuspendIntrinsics.suspendedMarker() ? result : Unit.instance;
    }

}
