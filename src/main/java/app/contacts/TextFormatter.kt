/*
 * Stateless formatters that turn event dates, people, user profiles, news items, products,
 * trademarks and exhibitors into display strings. Templates come from string resources through
 * CoreUtils, and switches such as date and time styles or the login requirement come from
 * AppConfig. Several formatters return null rather than an empty string when there is nothing to
 * show. formatDateRange and formatInitials return an empty string in that case.
 */
package app.contacts

import app.event.data.EventDate
import app.exhibitor.Exhibitor
import app.product.Product
import app.trademark.Trademark
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.match.data.UserProfile
import de.elmenex.messeapp.core.tools.CoreUtils
import news.NewsItem
import java.util.Calendar

object TextFormatter {

    /** The object itself, for the Java callers that read TextFormatter.instance. */
    @JvmField
    val instance: TextFormatter = this

    /**
     * All-day events give the fixed full-time text. Otherwise start and end are reduced to minutes
     * since midnight in the default time zone, with a missing start counting as 0 and a missing
     * end as 1440. For example, 09:30 to 11:00 gives 660 − 570 = 90, and a start of 22:00 with no
     * end gives 1440 − 1320 = 120.
     */
    fun formatDuration(eventDate: EventDate): String {
        if (eventDate.isAllDay()) {
            return CoreUtils.getString(R.string.pr_is_fulltime)
        }

        var startMinutes = 0;
        var endMinutes = 24 * 60;

        val calendar = Calendar.getInstance()
        if (eventDate.getStartDate() != null) {
            calendar.setTime(eventDate.getStartDate())
            startMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        }

        if (eventDate.getEndDate() != null) {
            calendar.setTime(eventDate.getEndDate())
            endMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        }

        val duration = endMinutes - startMinutes

        String.format(CoreUtils.getString(R.string.eventdate_duration_template), duration)
        return CoreUtils.getString(R.string.eventdate_duration_template, duration)
    }

    fun formatDateRange(eventDate: EventDate): String {
        // Start and end are joined by a line break, an en dash and another line break. When one of
        // them is null only the other is shown, and when both are null the result is an empty
        // string.
        return listOfNotNull(eventDate.getStartDate(), eventDate.getEndDate())
            .joinToString(separator = "\n\u2013\n") { DateTextFormatter.formatSimpleTimeString(it) }
    }

    fun formatStartTime(eventDate: EventDate): String {
        // Falls back to the event's date when no start time is set.
        return DateTextFormatter.formatSimpleTimeString(if (eventDate.getStartDate() != null) {
            eventDate.getStartDate()
        } else {
            eventDate.getDate()
        })
    }
    /**
     * Takes the first character of each name that is not blank, first name before last name. One
     * usable name gives one letter, and none gives an empty string.
     */
    fun formatInitials(person: MatchPersonView): String {
        var initials = ""

        person.firstName?.let {
            if (it.trim().isNotEmpty()) {
                initials += it[0]
            }
        }

        person.lastName?.let {
            if (it.trim().isNotEmpty()) {
                initials += it[0]
            }
        }

        return initials
    }

    fun formatNewsSource(newsItem: NewsItem, omitCategory: Boolean = false): String? {
        val config = AppConfig.getInstance();
        // A date that formats to blank text is dropped just like a missing one.
        val dateString = DateTextFormatter.formatDateTime(newsItem.getPublishedDate(), config.dateFormatStyle, config.timeFormatStyle)?.takeUnless { it.isBlank() }
        val categoryName = newsItem.getCategory()?.getName()

        // Date and category are joined with " / "; with neither present, the blank result becomes
        // null.
        return listOfNotNull(dateString, if (omitCategory) null else categoryName).joinToString(" / ").takeUnless { it.isBlank() }
    }

    fun formatPositionAndCompany(userProfile: UserProfile): String? {
        // Blank values are removed and the rest trimmed, so the count below is the number of
        // usable values. One value is returned as is, two go through the two-item template, and
        // none gives null.
        val items = listOfNotNull(userProfile.position, userProfile.company).filterNot { it.isBlank() }.map { it.trim() }

        return when(items.count()) {
            1 -> {
                items.first()
            }
            2 -> {
                CoreUtils.getString(R.string.two_items_template, items[0], items[1])
            }
            else -> {
                null
            }
        }
    }

    fun formatProductExhibitors(product: Product): String? {
        // A product without exhibitors gives null rather than an empty string.
        if (product.getExhibitors().isEmpty()) {
            return null
        }

        val buffer = StringBuilder()
        for (exhibitor in product.getExhibitors()) {
            if (buffer.isNotEmpty()) {
                buffer.append(", ")
            }

            // Line breaks inside a name become spaces so the comma-separated list stays on one
            // line; the trademark variant below does the same.
            buffer.append(exhibitor.getName().replace("\n", " "))
        }

        return buffer.toString()
    }

    fun formatTrademarkExhibitors(trademark: Trademark): String? {
        if (trademark.getExhibitors().isEmpty()) {
            return null
        }

        val buffer = StringBuilder()
        for (exhibitor in trademark.getExhibitors()) {
            if (buffer.isNotEmpty()) {
                buffer.append(", ")
            }

            buffer.append(exhibitor.getName().replace("\n", " "))
        }

        return buffer.toString()
    }

    fun formatPersonName(person: MatchPersonView): String? {
        // When login is required only the department is returned, even if it is null. Otherwise
        // zip code and department follow the same one, two or none rule as
        // formatPositionAndCompany.
        if (AppConfig.getInstance().requireLogin) {
            return person.department
        } else {
            return listOfNotNull(person.zipCode, person.department).filterNot { it.isBlank() }.map{ it.trim() }.let {
                when (it.count()) {
                    1 -> {
                        it[0]
                    }
                    2 -> {
                        CoreUtils.getString(R.string.two_items_template, it[0], it[1])
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    fun formatExhibitorHall(exhibitor: Exhibitor): String? {
        // A single stand binding gives its hall title. With two or more bindings only the first
        // hall is named, followed by ", ..."; no bindings gives null.
        if (exhibitor.getStandBindings().size == 1) {
            return exhibitor.getStandBindings().get(0)?.getStand()?.getHall()?.getTitle()
        } else if (exhibitor.getStandBindings().size >= 2) {
            return exhibitor.getStandBindings().get(0)?.getStand()?.getHall()?.getTitle() + ", ..."
        }

        return null
    }
}
