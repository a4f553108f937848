/*
 * Stand-in for Realm's io.realm.FieldAttribute (see RealmConfiguration).
 */
package io.realm;

public enum FieldAttribute {
    REQUIRED
}
