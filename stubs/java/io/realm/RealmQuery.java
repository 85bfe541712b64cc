// Stand-in for Realm Java's query: equality conditions on fields, ANDed, run over the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> filter = o -> true;

    RealmQuery(Realm realm, Class<E> clazz) { this.realm = realm; this.clazz = clazz; }

    public RealmQuery<E> equalTo(String field, String value) { return eq(field, value); }

    public RealmQuery<E> equalTo(String field, Integer value) { return eq(field, value); }

    private RealmQuery<E> eq(String name, Object value) {
        Field f = Realm.field(clazz, name);
        filter = filter.and(o -> Objects.equals(Realm.get(f, o), value));
        return this;
    }

    /**
     * A fixed snapshot list, unlike Realm's live results, so later inserts and deletes do not
     * change it.
     */
    public RealmResults<E> findAll() { return new RealmResults<>(realm.select(clazz, filter)); }

    public E findFirst() {
        List<E> rows = realm.select(clazz, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
