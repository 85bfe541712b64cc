// Stand-in for Realm Java's base model class: an object is managed while a store holds it.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store store;

    public final boolean isManaged() { return store != null; }

    public final boolean isValid() { return store == null || store.holds(this); }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm");
        store.remove(this);
    }
}
