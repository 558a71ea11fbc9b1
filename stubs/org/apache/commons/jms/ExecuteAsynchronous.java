/*
 * Stand-in for the maker's helper jar (org.apache.commons.jms, not served by any registry):
 * runs tasks on a pool of daemon threads, or in the caller's thread while test is set
 * (the synchronous mode), and counts the tasks that declare themselves running.
 */
package org.apache.commons.jms;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecuteAsynchronous {

	private static final int DEFAULT_THREADS = 5;

	public boolean test;

	private final AtomicInteger running = new AtomicInteger();

	private final ThreadPoolExecutor pool;

	public ExecuteAsynchronous(boolean test) {
		this(DEFAULT_THREADS, test);
	}

	public ExecuteAsynchronous(int threads, boolean test) {
		this.test = test;
		int size = threads > 0 ? threads : DEFAULT_THREADS;
		pool = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ExecuteAsynchronous");
				t.setDaemon(true);
				return t;
			}
		});
		pool.allowCoreThreadTimeOut(true);
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public void setMaxSizeInternal(int threads) {
		if (threads > 0) {
			if (threads > pool.getMaximumPoolSize()) {
				pool.setMaximumPoolSize(threads);
				pool.setCorePoolSize(threads);
			} else {
				pool.setCorePoolSize(threads);
				pool.setMaximumPoolSize(threads);
			}
		}
	}

	public void exec(Task task) {
		if (test) {
			task.run();
		} else {
			pool.execute(task);
		}
	}

	public boolean isRunning() {
		return running.get() > 0;
	}

	public void addThread() {
		running.incrementAndGet();
	}

	public void decreaseThread() {
		running.decrementAndGet();
	}
}
