/*
 * Eagerly created singleton that wraps a fixed-size thread pool with an unbounded queue. Tasks run
 * on up to processors × 2 + 1 threads and wait in the queue beyond that. remove takes a task out
 * of the queue before it starts, and both methods ignore null tasks.
 */
package com.auto.pad.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static ThreadPoolManager mInstance = new ThreadPoolManager();

    /**

     * 线程空闲后的存活时长

     */

    private long keepAliveTime = 1;

    /**

     * 时间单位

     */

    private TimeUnit unit = TimeUnit.HOURS;

    /**

     * 线程池

     */

    private ThreadPoolExecutor executor;

    /**

     * 单例获取

     * @return ThreadPoolManager

     */

    public static ThreadPoolManager getInstance(){

        return mInstance;

    }

    private ThreadPoolManager(){

        //核心线程数 = 可用处理器数量 * 2 + 1

        int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

        // Maximum equals core, so the pool never grows past core size. For example, 4 processors
        // give 9 threads, and the one-hour keep-alive has no threads above core to end.
        int maximumPoolSize = corePoolSize;

        //创建缓冲队列

        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

        //创建线程池

        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime

                , unit, workQueue, Executors.defaultThreadFactory(),

                new ThreadPoolExecutor.AbortPolicy() );//AbortPolicy 这个是抛出异常

    }

    /**

     * 在线程池中执行任务

     * @param runnable

     */

    public void execute(Runnable runnable){

        if (runnable == null) {

            return;

        }

        // With an unbounded queue, AbortPolicy's RejectedExecutionException comes only after
        // shutdown, and this class never shuts the pool down.
        executor.execute(runnable);

    }

    /**

     * 移除任务

     * @param runnable

     */

    public void remove(Runnable runnable){

        if (runnable == null) {

            return;

        }

        // Only a task still waiting in the queue is removed; a task that is running or has
        // finished is not affected.
        executor.remove(runnable);

    }
}
