package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Stand-in for the Bugsnag crash reporter, whose service only talks to its maker's servers. After
 * start, an uncaught exception is written as a report to the log (tag "Bugsnag") and to the file
 * bugsnag/crashes.txt in the app's files folder, then handed on to the handler that was there
 * before.
 */
public final class Bugsnag {
    private static final String TAG = "Bugsnag";
    private static boolean started;

    private Bugsnag() {
    }

    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        final File reports = new File(new File(context.getApplicationContext().getFilesDir(), "bugsnag"), "crashes.txt");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e(TAG, "Unhandled exception in thread " + thread.getName(), error);
            reports.getParentFile().mkdirs();
            try (PrintWriter writer = new PrintWriter(new FileWriter(reports, true))) {
                writer.println(new Date() + " thread " + thread.getName());
                error.printStackTrace(writer);
            } catch (IOException e) {
                Log.e(TAG, "Could not store the report", e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
