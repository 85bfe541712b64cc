// Stand-in for Realm Java's list type (only type-checked by the app).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {}
