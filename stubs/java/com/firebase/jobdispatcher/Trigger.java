/*
 * Stand-in for firebase-jobdispatcher's Trigger (see FirebaseJobDispatcher): the window, in
 * seconds from now, in which a job runs.
 */
package com.firebase.jobdispatcher;

public class Trigger {

    final int windowStart, windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
