// Stand-in for Realm Java (native code + Gradle bytecode step, can't run here): an in-memory object store, one per
// RealmConfiguration name for the whole process. Stored objects are reflective field-by-field copies of the app's
// RealmObject classes; write transactions are serialized per store and cancelTransaction rolls back rows.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Unlike Realm, which throws IllegalStateException when an instance is used from a thread other
 * than the one that opened it, this class makes no thread check.
 */
public class Realm {
    static class Store extends HashMap<Class<?>, List<RealmModel>> {
        final ReentrantLock lock = new ReentrantLock();

        synchronized List<RealmModel> table(Class<?> clazz) { return computeIfAbsent(clazz, k -> new ArrayList<>()); }

        synchronized boolean holds(RealmObject object) { return table(object.getClass()).contains(object); }

        synchronized void remove(RealmObject object) {
            if (!lock.isHeldByCurrentThread()) throw new IllegalStateException("Not in a write transaction");
            table(object.getClass()).remove(object);
        }
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfig;
    final Store store;
    private Map<Class<?>, List<RealmModel>> snapshot;
    private boolean closed;

    public interface Transaction { void execute(Realm realm); }

    private Realm(RealmConfiguration config) {
        synchronized (STORES) { store = STORES.computeIfAbsent(config.name, k -> new Store()); }
    }

    public static synchronized void init(Context context) {
        if (defaultConfig == null) defaultConfig = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration config) { defaultConfig = config; }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfig == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm(defaultConfig);
    }

    /**
     * Realm caches and reference-counts one instance per thread and configuration; here every call
     * builds a new instance over the shared store.
     */
    public static Realm getInstance(RealmConfiguration config) { return new Realm(config); }

    public void close() { if (snapshot != null) cancelTransaction(); closed = true; }

    public boolean isClosed() { return closed; }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) { check(); return new RealmQuery<>(this, clazz); }

    public void beginTransaction() {
        check();
        if (snapshot != null) throw new IllegalStateException("Already in a write transaction");
        store.lock.lock();
        snapshot = new HashMap<>();
        synchronized (store) { store.forEach((k, v) -> snapshot.put(k, new ArrayList<>(v))); }
    }

    public void commitTransaction() { inTx(); snapshot = null; store.lock.unlock(); }

    /**
     * Only the row lists are restored, so field changes made to managed objects during the
     * transaction stay, including those copyToRealmOrUpdate copies into an existing row; Realm
     * would undo them.
     */
    public void cancelTransaction() {
        inTx();
        synchronized (store) { store.clear(); store.putAll(snapshot); }
        snapshot = null;
        store.lock.unlock();
    }

    public boolean isInTransaction() { return snapshot != null; }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (snapshot != null) cancelTransaction();
            throw e;
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) { return put(object, false); }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) { return put(object, true); }

    public void insertOrUpdate(RealmModel object) { put(object, true); }

    public void delete(Class<? extends RealmModel> clazz) { inTx(); synchronized (store) { table(clazz).clear(); } }

    /**
     * Realm rejects unmanaged or deleted objects here with IllegalArgumentException and copies
     * linked objects and lists deeply; this copies any object one level deep, so lists and links
     * stay shared.
     */
    public <E extends RealmModel> E copyFromRealm(E object) { return copy(object); }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) out.add(copy(o));
        return out;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E put(E object, boolean update) {
        inTx();
        Field key = null;
        for (Field f : fields(object.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        synchronized (store) {
            List<RealmModel> rows = table(object.getClass());
            if (rows.contains(object)) return object;
            if (key != null) for (RealmModel row : rows) {
                if (!Objects.equals(get(key, row), get(key, object))) continue;
                if (!update) throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
                copyFields(object, row);
                return (E) row;
            }
            E copy = copy(object);
            ((RealmObject) copy).store = store;
            rows.add(copy);
            return copy;
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> List<E> select(Class<E> clazz, Predicate<Object> filter) {
        check();
        List<E> out = new ArrayList<>();
        synchronized (store) { for (RealmModel row : table(clazz)) if (filter.test(row)) out.add((E) row); }
        return out;
    }

    private List<RealmModel> table(Class<?> clazz) { return store.table(clazz); }

    private void check() { if (closed) throw new IllegalStateException("This Realm instance has already been closed"); }

    private void inTx() { check(); if (snapshot == null) throw new IllegalStateException("Not in a write transaction"); }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != RealmObject.class && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) { f.setAccessible(true); out.add(f); }
        return out;
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(c)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' not found in " + c.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try { return f.get(o); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    private static void copyFields(Object from, Object to) {
        try { for (Field f : fields(from.getClass())) f.set(to, f.get(from)); }
        catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E c = (E) object.getClass().getDeclaredConstructor().newInstance();
            copyFields(object, c);
            return c;
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
}
