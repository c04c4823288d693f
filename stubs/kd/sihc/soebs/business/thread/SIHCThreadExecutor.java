/*
 * Stand-in for the sibling product's thread executor: the task runs in the background.
 */
package kd.sihc.soebs.business.thread;

import host.Background;

public class SIHCThreadExecutor {

    private SIHCThreadExecutor() {
    }

    public static void execute(Runnable task, SIHCUnifiedTaskTypeEnum taskType) {
        Background.submit(task);
    }
}
