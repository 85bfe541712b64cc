/*
 * Realm helpers: where turns a field-to-value map into a query, the read helpers run it, and each
 * write runs in a transaction on the caller's Realm.
 */
package com.cynezo.hi.read.db

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults

/**
 * DBManager 的增删查：按字段等值条件查询，写操作在事务中执行
 */
private fun <T : RealmObject> where(realm: Realm, clazz: Class<T>, options: Map<String, Any?>): RealmQuery<T> {
    val query = realm.where(clazz)
    // Each entry adds one equality condition, all ANDed; Int compares as a number, anything else
    // by toString, so Long 5 matches "5"; an empty map leaves the query unfiltered.
    options.forEach { (field, value) ->
        when (value) {
            is Int -> query.equalTo(field, value)
            else -> query.equalTo(field, value?.toString())
        }
    }
    return query
}

fun <T : RealmObject> show(realm: Realm, clazz: Class<T>, options: Map<String, Any?>): T? = where(realm, clazz, options).findFirst()

fun <T : RealmObject> query(realm: Realm, clazz: Class<T>, options: Map<String, Any?>): RealmResults<T> = where(realm, clazz, options).findAll()

fun <T : RealmObject> delete(realm: Realm, clazz: Class<T>, options: Map<String, Any?>): Boolean {
    var deleted = false
    // deleted is set inside the lambda, which executeTransaction runs before returning.
    realm.executeTransaction { deleted = where(it, clazz, options).findAll().deleteAllFromRealm() }
    return deleted
}

fun <T : RealmObject> create(realm: Realm, obj: T) {
    realm.executeTransaction { it.copyToRealm(obj) }
}

fun <T : RealmObject> createOrUpdate(realm: Realm, obj: T) {
    realm.executeTransaction { it.copyToRealmOrUpdate(obj) }
}
