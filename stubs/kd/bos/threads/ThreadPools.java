/*
 * Stand-in for the platform's thread pools: the task runs in the background.
 */
package kd.bos.threads;

import host.Background;

public class ThreadPools {

    private ThreadPools() {
    }

    public static void executeOnce(String name, Runnable task) {
        Background.submit(task);
    }
}
