/*
 * An empty runner type with one shared DEFAULT instance.
 */
package task;

public class TaskRunner {
    public static final TaskRunner DEFAULT = new TaskRunner();
}
