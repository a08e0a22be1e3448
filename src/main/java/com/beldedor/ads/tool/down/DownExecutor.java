package com.beldedor.ads.tool.down;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs download tasks and piece threads on a pool of daemon threads.
 */
public class DownExecutor implements Executor {

    /**
     * Cached pool: an idle thread is reused, otherwise a new one starts, so piece threads never
     * wait for a free slot.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BeldedorAdsDown");
            // Daemon threads do not keep the process alive while a download runs.
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
