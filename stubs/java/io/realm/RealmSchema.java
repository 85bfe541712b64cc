// Stand-in for Realm Java's schema handle (the app's migration only fetches it).
package io.realm;

public class RealmSchema {}
