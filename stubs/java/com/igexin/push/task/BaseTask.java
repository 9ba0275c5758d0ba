// Stand-in for the Getui push SDK (com.igexin.push): a task the push service runs by its id.
package com.igexin.push.task;

public abstract class BaseTask {

    protected int taskId;

    public abstract void execute() throws Exception;
}
