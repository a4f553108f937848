/*
 * Upgrades a Realm database schema step by step, adding fields to class_SyncModel according to the
 * version the stored database started from. Every instance compares equal to every other, so two
 * Realm configurations that each build a new Migration still match.
 */
package com.pelraria.csi.utils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        System.out.println("Migration.migrate");
        System.out.println("realm = [" + realm + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");

        // A realm at schema version 0 gets "session", and one at 0 or 1 gets "subject".
        if (oldVersion == 0) {
            // REQUIRED makes session a non-null String field, while subject below is added without
            // it and may hold null.
            schema.get("class_SyncModel").addField("session", String.class,
                    FieldAttribute.REQUIRED);
        }
        if (oldVersion <= 1) {
            schema.get("class_SyncModel").addField("subject", String.class);
        }
    }

    @Override
    public boolean equals(Object o) {
        // This is true for any Migration, because the class holds no state that could tell two
        // instances apart.
        return o instanceof Migration;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
