/*
 * Holds a task runner and a time unit, both fixed at construction.
 */
package pool;

import java.util.concurrent.TimeUnit;

import task.TaskRunner;

public class ConnectionPool {
    public final TaskRunner taskRunner;
    public final TimeUnit timeUnit;

    public ConnectionPool(TaskRunner taskRunner, TimeUnit timeUnit) {
        this.taskRunner = taskRunner;
        this.timeUnit = timeUnit;
    }
}
