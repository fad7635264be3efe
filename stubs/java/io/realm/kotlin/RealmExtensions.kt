// Stands in for Realm's io.realm.kotlin extensions (served only with Android-native code): the two
// that the app calls.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<String>): RealmQuery<T> = this.`in`(propertyName, value)
