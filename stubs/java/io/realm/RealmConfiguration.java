// Stand-in for Realm Java's configuration: names the in-memory store. The store starts empty in every process,
// so there is never an older schema to migrate and version/migration settings have nothing to act on.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) { this.name = name; }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) { this.name = name; return this; }
        public Builder schemaVersion(long version) { return this; }
        public Builder migration(RealmMigration migration) { return this; }
        public Builder deleteRealmIfMigrationNeeded() { return this; }
        public RealmConfiguration build() { return new RealmConfiguration(name); }
    }
}
