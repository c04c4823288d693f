/*
 * The host's part: runs background work (thread pools, jobs) on daemon threads and lets the
 * runner and tests wait until all of it, and whatever it started in turn, has finished.
 */
package host;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public final class Background {

    private static final Log LOG = LogFactory.getLog(Background.class);

    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "background");
        thread.setDaemon(true);
        return thread;
    });

    private static final Object LOCK = new Object();

    private static int pending;

    private Background() {
    }

    public static void submit(Runnable task) {
        synchronized (LOCK) {
            pending++;
        }
        POOL.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOG.error("background task failed", e);
            } finally {
                synchronized (LOCK) {
                    pending--;
                    LOCK.notifyAll();
                }
            }
        });
    }

    /** Waits until no background work is left. */
    public static void await() {
        synchronized (LOCK) {
            while (pending > 0) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
