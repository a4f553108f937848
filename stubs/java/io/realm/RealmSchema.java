/*
 * Stand-in for Realm's io.realm.RealmSchema (see RealmConfiguration): the stored classes by name.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /** The schema of the named class, or null when no such class is stored. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
