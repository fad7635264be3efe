/*
 * Orders category references by their category's short name using compareValues, which puts null
 * first.
 */
package app.sections

import app.badge.CategoryRef

class StandsComparator : Comparator<CategoryRef> {
    override fun compare(o1: CategoryRef, o2: CategoryRef): Int {
        return compareValues(o1.category.shortName, o2.category.shortName)
    }
}
