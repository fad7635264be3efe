package app.query

import io.realm.RealmQuery

/**
 * The query narrowed to the objects whose field holds one of the values.
 */
fun <E> findIn(query: RealmQuery<E>, fieldName: String, values: Array<String>): RealmQuery<E> =
    query.`in`(fieldName, values)

fun <E> RealmQuery<E>.whereIn(fieldName: String, values: Array<String>): RealmQuery<E> =
    `in`(fieldName, values)
