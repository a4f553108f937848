/*
 * Stand-in for Realm's io.realm.RealmMigration (see Realm and RealmConfiguration).
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
