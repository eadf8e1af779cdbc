/*
 * Background loader tied to a set of API clients, with a semaphore whose permits onComplete
 * releases. onStartLoading clears leftover permits and then forces a load, which runs
 * loadInBackground off the main thread and returns null.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class zbc extends androidx.loader.content.AsyncTaskLoader {
    private final Set<com.google.android.gms.common.api.GoogleApiClient> zbb;

    private final Semaphore zba;

    public zbc(Context context,  Set<com.google.android.gms.common.api.GoogleApiClient> set) {
        super(context);
        this.zba = new Semaphore(0);
        this.zbb = set;
    }

    protected final void onStartLoading() {
        // Dropping permits released by an earlier onComplete keeps them from carrying over into
        // the new load.
        this.zba.drainPermits();
        forceLoad();
    }

    public final Object loadInBackground() {
        Iterator<com.google.android.gms.common.api.GoogleApiClient> iterator = this.zbb.iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new UnsupportedOperationException();
        }
        try {
            this.zba.tryAcquire(0, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so later code on this thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    public final void onComplete() {

            this.zba.release();

    }
}
