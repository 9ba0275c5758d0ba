// Stand-in for the Getui push SDK (com.igexin.push): the push service's task runner; there is no push service here, so starting a task does nothing.
package com.igexin.push.core.task;

public class PushTaskManager {

    private static final PushTaskManager INSTANCE = new PushTaskManager();

    public static PushTaskManager getInstance() {
        return INSTANCE;
    }

    public static void startTask(int taskId) {
    }
}
