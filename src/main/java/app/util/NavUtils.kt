/*
 * Runs block only when cond is false, then returns cond.
 */
package app.util

fun runUnless(cond : Boolean, block: () -> Unit): Boolean {
    if (!cond) block()
    return cond
}
