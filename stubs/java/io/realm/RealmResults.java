// Stand-in for Realm Java's query results: a list of the matching managed objects.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    RealmResults(List<E> rows) { super(rows); }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        for (E e : this) ((RealmObject) e).deleteFromRealm();
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
