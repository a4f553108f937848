/*
 * Stand-in for Realm's io.realm.RealmResults (see Realm): the objects a query found.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {

    /** The last object; like Realm's, it throws when there is none. */
    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(size() - 1);
    }
}
