/*
 * Gives the app one lazily created cached thread pool.
 */
package company.coquettish.onelive.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared thread pool for short background jobs.
 */
public class ThreadTool {
    private static ThreadTool instance;
    /**
     * A cached pool starts new threads as needed and reuses idle ones, dropping them after a
     * minute unused. It has no bound on the thread count.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadTool getInstance() {
        if (instance == null) {
            instance = new ThreadTool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
