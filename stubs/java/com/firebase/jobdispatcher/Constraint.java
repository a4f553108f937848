/*
 * Stand-in for firebase-jobdispatcher's Constraint (see FirebaseJobDispatcher).
 */
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
}
