/*
 * Stand-in for firebase-jobdispatcher's GooglePlayDriver (see FirebaseJobDispatcher). Instead of
 * Google Play services, a timer on the main thread starts the job's JobService when its window
 * opens and a network is connected (else it tries again at the window's end), and again every
 * window end while the job recurs. Jobs live as long as the process.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver {

    /** The timer of each scheduled job, by tag. */
    private static final Map<String, Handler> scheduled = new HashMap<>();
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(final Job job) {
        Handler previous = scheduled.get(job.tag);
        if (previous != null) {
            if (!job.replaceCurrent) {
                return;
            }
            previous.removeCallbacksAndMessages(null);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                boolean networkMet = job.constraints.length == 0 || (network != null && network.isConnected());
                if (networkMet) {
                    context.startService(new Intent(JobService.ACTION_EXECUTE).setClass(context, job.service));
                }
                if (job.recurring || !networkMet) {
                    handler.postDelayed(this, job.trigger.windowEnd * 1000L);
                } else {
                    scheduled.remove(job.tag);
                }
            }
        };
        scheduled.put(job.tag, handler);
        handler.postDelayed(run, job.trigger.windowStart * 1000L);
    }
}
