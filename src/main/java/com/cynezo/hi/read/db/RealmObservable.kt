/*
 * Wraps a caller-supplied query over a Realm into an RxJava Observable. The query runs in the get
 * override of an ObservableOnSubscribeRealm subclass, which is handed the Realm. Managed objects,
 * lists and results come back as copies made with copyFromRealm, while any other value passes
 * through as is.
 */
package com.cynezo.hi.read.db

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults

object RealmObservable {
    /**
     * The function's result decides the copy: single objects, lists and query results each take
     * their own branch.
     */
    fun <T : Any> createObservable(function: Function<Realm, T>): Observable<T> {

        return Observable.create(object :
            ObservableOnSubscribeRealm<T>() {
            @Suppress("UNCHECKED_CAST")
            override fun get(realm: Realm): T {
                val apply = function.apply(realm)
                // Managed Realm objects and collections are returned as detached copies
                return apply?.let {
                    // RealmList and RealmResults are both cast to List<RealmModel>, so each is
                    // copied as one list.
                    when (apply) {
                        is RealmObject -> realm.copyFromRealm(apply as RealmObject) as T
                        is RealmList<*> -> realm.copyFromRealm(apply as List<RealmModel>) as T
                        is RealmResults<*> -> realm.copyFromRealm(apply as List<RealmModel>) as T
                        else -> apply
                    }
                } ?: apply
            }
        })
    }


}
