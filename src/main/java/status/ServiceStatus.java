/*
 * The service states that are recorded; RUNNING is the only one.
 */
package status;

public enum ServiceStatus {
    RUNNING
}
