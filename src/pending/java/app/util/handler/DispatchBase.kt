package app.util.handler

import app.coroutine.DispatcherBase
import app.coroutine.InterceptorContract

/**
 * see [DispatcherBase]
 */
sealed class DispatchBase : DispatcherBase(), InterceptorContract
