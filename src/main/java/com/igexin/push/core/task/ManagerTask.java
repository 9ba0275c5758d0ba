/*
 * Runs as a BaseTask whose execution asks PushTaskManager to start the task carrying its own id.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.BaseTask;

public final class ManagerTask extends BaseTask {

    public ManagerTask(PushTaskManager pushTaskManager) {

    }

    @Override
    public final void execute() throws Exception {
        PushTaskManager.getInstance();
        // taskId is inherited from BaseTask, and startTask is called statically.
        PushTaskManager.startTask(taskId);
    }
}
