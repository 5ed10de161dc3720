/*
 * One app usage record with event type, times and used duration.
 */
package com.obdazo.model;

public class UsageModel {
    public String packageName;
    public int eventType;
    public Long timeStamp;
    public long startTime;
    public long endTime;
    public long useTime;
}
