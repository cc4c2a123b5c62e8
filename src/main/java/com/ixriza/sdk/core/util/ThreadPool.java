/*
 * Builds ThreadPoolExecutors whose threads carry a caller-given name and a running number. The
 * pool is either fixed-size or built with every executor parameter supplied.
 */
package com.ixriza.sdk.core.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具，线程以 name-序号 命名
 */
public class ThreadPool {

    public static ExecutorService newFixedThreadPool(String name, int threads) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threads and extra tasks wait instead of being rejected.
        return newCustomExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), name, null);
    }

    /**
     * @param handler 拒绝策略，为 null 时使用默认策略
     */
    public static ExecutorService newCustomExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                                    BlockingQueue<Runnable> workQueue, String name, RejectedExecutionHandler handler) {
        ThreadFactory factory = new NamedThreadFactory(name);
        if (handler == null) {
            // Without a handler, ThreadPoolExecutor uses its default AbortPolicy. It throws
            // RejectedExecutionException when the queue is full and no thread can be added.
            return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory);
        }
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory, handler);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();
        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter belongs to one factory, so each executor numbers from 1. For example,
            // the name "net" gives threads net-1, net-2.
            return new Thread(r, name + "-" + count.incrementAndGet());
        }
    }
}
