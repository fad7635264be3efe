@file:JvmName("MainHandlerFactory")

package app.util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

// Created once for the main looper; any failure leaves it null
private val mainDispatch: DispatchBase? = runCatching {
    HandlerDispatch(createHandler(Looper.getMainLooper(), true))
}.getOrNull()

/**
 * Creates a handler for [looper]. When [useChoreograph] is set, an asynchronous handler is created
 * where the platform offers one; otherwise a plain handler is returned.
 */
@VisibleForTesting
fun createHandler(looper: Looper, useChoreograph: Boolean): Handler {
    // A plain handler is used when async is not requested, and always below JELLY_BEAN.
    if (!useChoreograph || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        return  Handler(looper)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return  Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    }

    // Between JELLY_BEAN and P, the constructor taking (Looper, Callback, boolean) is looked up
    // reflectively.
    val handlerConstructor: Constructor<Handler> = try {
        Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
    } catch (e: NoSuchMethodException) {
        // constructor not available: fall back to a plain handler
        return Handler(looper)
    }

    // Only NoSuchMethodException falls back to a plain handler. Other reflection errors propagate,
    // and for mainDispatch runCatching turns them into null.
    return handlerConstructor.newInstance(looper, null, true)
}
