package app.util

/**
 * A text is valid when it holds more than blanks: empty placeholder titles and subtitles stay hidden.
 */
fun CharSequence.isValid(): Boolean = isNotBlank()
