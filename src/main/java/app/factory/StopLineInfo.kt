/*
 * Immutable value pairing an SVG icon name with the text of one stop line.
 */
package app.factory

data class StopLineInfo(val svgIconName: String, val text: String)
