// Stand-in for Realm Java's schema-level Realm handed to migrations.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() { return schema; }
}
