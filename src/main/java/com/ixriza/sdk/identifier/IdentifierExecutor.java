/*
 * Holds one process-wide thread pool, built when the class loads and handed out by getExecutor.
 * The pool keeps no core threads, so an idle worker ends after 30 seconds, and its queue has no
 * bound.
 */
package com.ixriza.sdk.identifier;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class IdentifierExecutor {

    private static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(0, Math.max(Runtime.getRuntime().availableProcessors(), 4),
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    // Starts at 1, so thread names run -1, -2 and so on, for the life of the
                    // process.
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setName("IxriZaIdentifier-thread-" + threadCounter.getAndIncrement());
                        return thread;
                    }
                });
    }

    static ThreadPoolExecutor getExecutor() {
        return executor;
    }

}
