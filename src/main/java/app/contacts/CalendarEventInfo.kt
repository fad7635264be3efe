/*
 * Pairs a title with its list of stand bindings.
 */
package app.contacts

import app.data2.StandBinding

data class CalendarEventInfo(val title: String, val standBindings: List<StandBinding>)
