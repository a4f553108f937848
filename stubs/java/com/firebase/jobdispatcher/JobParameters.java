/*
 * Stand-in for firebase-jobdispatcher's JobParameters (see FirebaseJobDispatcher): handed to
 * JobService.onStartJob; the app reads nothing from it.
 */
package com.firebase.jobdispatcher;

public class JobParameters {

    JobParameters() {
    }
}
