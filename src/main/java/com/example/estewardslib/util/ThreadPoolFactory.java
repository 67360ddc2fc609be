/*
 * Lazily builds one shared instance that owns a fixed pool of four threads; synchronized creation
 * keeps two callers from making two pools, and tasks beyond four wait in the queue.
 */
package com.example.estewardslib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolFactory {
	private static ThreadPoolFactory instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	public static synchronized ThreadPoolFactory getInstance() {
		if (instance == null) {
			instance = new ThreadPoolFactory();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
