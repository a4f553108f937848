/*
 * Stand-in for firebase-jobdispatcher's Lifetime (see FirebaseJobDispatcher; its jobs end with the
 * process either way).
 */
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;
}
