/*
 * Limits how many asynchronous calls run at once. enqueue starts a call on the executor only while
 * the total and per-host caps allow, and otherwise parks it in readyAsyncCalls. finish removes a
 * call from its running deque, and for asynchronous calls promoteCalls then moves parked calls
 * forward. Synchronous calls are only recorded so that runningCallsCount includes them.
 * idleCallback fires once nothing is running.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public final class Dispatcher {
    /**
     * Caps runningAsyncCalls as a whole; synchronous calls never count against it.
     */
    public int maxRequests = 64;
    /**
     * Web socket calls are left out of this count by runningCallsForHost.
     */
    public int maxRequestsPerHost = 5;
    public Runnable idleCallback;
    public ExecutorService executorService;
    public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque();
    public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque();
    public final Deque<RealCall> runningSyncCalls = new ArrayDeque();

    public Dispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public Dispatcher() {
    }

    /**
     * 懒加载
     */
    public synchronized ExecutorService getExecutorService() {
        if (this.executorService == null) {
            // With zero core threads, no upper bound and a SynchronousQueue, each execute hands
            // the call to an idle thread or starts a new one, so calls wait only in
            // readyAsyncCalls.
            this.executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        return this.executorService;
    }

    public final void promoteCalls() {
        //第一步
        if (this.runningAsyncCalls.size() >= this.maxRequests) {
            return;
        }// 运行队列满了,就直接return 不在添加
        //第二步
        if (this.readyAsyncCalls.isEmpty()) {
            return;
        }
        //第三步
        Iterator<RealCall.AsyncCall> i = this.readyAsyncCalls.iterator();
        while (i.hasNext()) {
            RealCall.AsyncCall call = i.next();
            if (this.runningCallsForHost(call) < this.maxRequestsPerHost) {
                i.remove();
                this.runningAsyncCalls.add(call);
                this.getExecutorService().execute(call);
            }
            // Checked after every step, e.g. 63 running of 64 allowed starts at most one call.
            if (this.runningAsyncCalls.size() >= this.maxRequests) {
                break;
            }// 运行队列满了,就直接break 不在添加
        }
    }

    /**
     * Returns the number of running calls that share a host with {@code call}.
     */
    public final int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        Iterator<RealCall.AsyncCall> iterator = this.runningAsyncCalls.iterator();
        while (true) {
            RealCall.AsyncCall c;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                c = iterator.next();
            } while (c.get().forWebSocket);

            // Example: running calls to a, a and b give 2 for a call to a.
            if (c.host().equals(call.host())) {
                ++result;
            }
        }
    }

    /**
     * Returns the number of running calls.
     */
    public synchronized int runningCallsCount() {
        return this.runningAsyncCalls.size() + this.runningSyncCalls.size();
    }

    public synchronized void enqueue(RealCall.AsyncCall call) {
        //小于最大线程数,(小于64)
        //小于单一host的最大线程数(小于5)
        if (this.runningAsyncCalls.size() < this.maxRequests && this.runningCallsForHost(call) < this.maxRequestsPerHost) {
            //加入队列
            this.runningAsyncCalls.add(call);
            //开启
            this.getExecutorService().execute(call);
        } else {
            //否则不允许加入,加入等待队列.那什么时候被加进去的呢.是在调用函数finished方法中调用promoteCalls时添加
            this.readyAsyncCalls.add(call);
        }

    }

    public synchronized void executed(RealCall call) {
        //同步请求加入队列
        this.runningSyncCalls.add(call);
    }

    public void finishAsync(RealCall.AsyncCall call) {
        this.finish(this.runningAsyncCalls, call, true);
    }

    public void finishSync(RealCall call) {
        this.finish(this.runningSyncCalls, call, false);
    }

    public final <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            } else {
                //异步请求才 调用
                if (promoteCalls) {
                    // Only asynchronous completions free a slot, because promoteCalls counts
                    // runningAsyncCalls alone.
                    this.promoteCalls();
                }
                runningCallsCount = this.runningCallsCount();
                idleCallback = this.idleCallback;
            }
        }
        // the idle callback runs outside the lock
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }
}
