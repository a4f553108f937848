/*
 * Stand-in for Realm's io.realm.DynamicRealm (see RealmConfiguration): the Realm a migration
 * changes, by its schema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
