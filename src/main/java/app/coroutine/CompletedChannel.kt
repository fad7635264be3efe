package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch

/**
 * Delivers the results of [deferreds] in the order in which they complete. The channel closes
 * once every result has been sent; a failed deferred fails the channel.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> completedChannel(scope: CoroutineScope, deferreds: List<Deferred<T>>): ReceiveChannel<T> =
    scope.produce {
        for (deferred in deferreds) {
            launch { send(deferred.await()) }
        }
    }
