/*
 * Stand-in for the platform's job types.
 */
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}
