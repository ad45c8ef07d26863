/*
 * Shared cached thread pool that runs bridge methods flagged for threading.
 */
package com.bytedance.unbridge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    public static ExecutorService executor = Executors.newCachedThreadPool();

}
