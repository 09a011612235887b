/*
 * Lazily created singleton around a bounded ThreadPoolExecutor. The pool has one core thread per
 * processor and can grow to twice that many threads. Its queue holds as many waiting tasks as
 * there are core threads. Tasks beyond all of these are dropped by the rejection handler, and
 * execute hands each task straight to the pool.
 */
package com.auto.pad.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池  局部使用
 */
public class GlobalThreadPool {

    private static GlobalThreadPool instance;

    private static String TAG = "GlobalThreadPool";

    public static GlobalThreadPool getInstance() {
        if (instance == null) {
            instance = new GlobalThreadPool();
        }
        return instance;
    }

    private static ExecutorService THREAD_POOL_EXECUTOR;

    // 被拒绝的任务直接丢弃
    private static class RejectedHandler implements RejectedExecutionHandler {
        /**
         * The empty body means a task refused while every thread is busy and the queue is full is
         * dropped with no exception or log, so the caller cannot tell it never ran.
         */
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }

    //当前CPU的核数
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    //核心线程数
    private static final int CORE_POOL_SIZE = CPU_COUNT;

    //设置最大容纳数的线程
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 2;

    //超出核心数的线程空闲存活时长
    private static final int KEEP_ALIVE_SECONDS = 5;

    //排队队列的大小
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order over the pool's whole life, so
            // replacement threads get new numbers.
            return new Thread(r, "MangoTask #" + mCount.getAndIncrement());
        }
    };

    private void initThreadPool() {
        // Worked example with CPU_COUNT 4: the first 4 tasks each start a core thread and the next
        // 4 wait in the queue. Tasks 9 to 12 start extra threads, up to 8 in total, and any
        // further task is dropped while all are busy. The extra threads end after 5 idle seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new RejectedHandler()) {

            @Override
            public void execute(Runnable command) {
                super.execute(command);
            }
        };
    }

    private GlobalThreadPool() {
        initThreadPool();
    }

    /**
     * A null task throws NullPointerException from the executor, since nothing here filters it
     * out.
     */
    public void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
