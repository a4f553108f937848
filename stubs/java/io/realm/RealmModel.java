/*
 * Stand-in for Realm's io.realm.RealmModel (Realm's database cannot run on a JVM): the marker
 * interface that a model class implements to be stored by Realm.
 */
package io.realm;

public interface RealmModel {
}
