package app.util

/**
 * True when the text holds more than blanks; blank or missing fields hide their rows.
 */
fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

/**
 * Runs block only when condition is false, and hands the condition back, so a row can be hidden
 * while the caller still learns whether anything was bound.
 */
inline fun runIfFalse(condition: Boolean, block: () -> Unit): Boolean {
    if (!condition) block()
    return condition
}
