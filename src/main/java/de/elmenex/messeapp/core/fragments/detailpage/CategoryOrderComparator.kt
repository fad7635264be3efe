/*
 * Orders category references by their categories' orderKey, ignoring letter case by lowercasing
 * both keys first.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import app.badge.CategoryRef

class CategoryOrderComparator : Comparator<CategoryRef> {
    override fun compare(o1: CategoryRef, o2: CategoryRef): Int {
        return compareValues(
            o1.category.orderKey.lowercase(),
            o2.category.orderKey.lowercase()
        )
    }
}
