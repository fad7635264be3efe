package realmext

import io.realm.RealmQuery

/**
 * Narrows the query to the objects whose field holds one of the given values.
 */
fun <T> RealmQuery<T>.whereIn(fieldName: String, vararg values: String): RealmQuery<T> =
    this.`in`(fieldName, arrayOf(*values))
