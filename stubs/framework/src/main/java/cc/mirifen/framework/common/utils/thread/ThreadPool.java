/*
 * Stand-in for the company framework's shared thread pool (cc.mirifen.framework).
 */
package cc.mirifen.framework.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    public static final ExecutorService services = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "framework-pool");
        thread.setDaemon(true);
        return thread;
    });
}
