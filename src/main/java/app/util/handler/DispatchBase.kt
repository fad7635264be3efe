package app.util.handler

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * see [MainCoroutineDispatcher]
 */
@OptIn(InternalCoroutinesApi::class)
sealed class DispatchBase : MainCoroutineDispatcher(), Delay
