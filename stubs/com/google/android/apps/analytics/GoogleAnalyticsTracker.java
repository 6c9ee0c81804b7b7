/*
 * Stand-in for the old Google Analytics SDK's tracker, which no registry serves: one tracker for the
 * process that keeps its state in memory. The app records no hits, so a dispatch has nothing to send,
 * and nothing leaves the machine.
 */
package com.google.android.apps.analytics;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private int dispatches;
    private boolean sessionStopped;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** Answers whether any hit was sent: none is ever recorded. */
    public synchronized boolean dispatch() {
        // The call is only counted and false is always returned, where the real tracker sends its
        // stored hits.
        dispatches++;
        return false;
    }

    public synchronized void stopSession() {
        sessionStopped = true;
    }

    public synchronized int getDispatchCount() {
        return dispatches;
    }

    public synchronized boolean isSessionStopped() {
        return sessionStopped;
    }
}
