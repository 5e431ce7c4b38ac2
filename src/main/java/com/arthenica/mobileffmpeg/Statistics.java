/*
 * Collects progress figures for one media-processing execution (frame number, fps, quality, output
 * size, time, bitrate and speed) and merges newer readings into a running snapshot through update.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {
    /**
     * All fields start at zero, so a Statistics built with the no-argument constructor reads as
     * "nothing reported yet" until update is called.
     */
    private long executionId = 0;
    private int videoFrameNumber = 0;
    private float videoFps = 0;
    private float videoQuality = 0;
    private long size = 0;
    private int time = 0;
    private double bitrate = 0;
    private double speed = 0;

    public Statistics() {
    }

    /**
     * Merges another reading into this one: the execution id is always copied, but each other
     * field is overwritten only when the incoming value is positive, so zeros keep earlier
     * figures. Example: current time 4000 and size 2048, incoming time 5000 and size 0, gives time
     * 5000 and size 2048. A null argument changes nothing.
     */
    public void update(Statistics statistics) {
        if (statistics != null) {
            this.executionId = statistics.getExecutionId();

            if (statistics.getVideoFrameNumber() > 0) {
                this.videoFrameNumber = statistics.getVideoFrameNumber();
            }

            if (statistics.getVideoFps() > 0) {
                this.videoFps = statistics.getVideoFps();
            }

            if (statistics.getVideoQuality() > 0) {
                this.videoQuality = statistics.getVideoQuality();
            }

            if (statistics.getSize() > 0) {
                this.size = statistics.getSize();
            }

            if (statistics.getTime() > 0) {
                this.time = statistics.getTime();
            }

            if (statistics.getBitrate() > 0) {
                this.bitrate = statistics.getBitrate();
            }

            if (statistics.getSpeed() > 0) {
                this.speed = statistics.getSpeed();
            }
        }
    }

    public String toString() {
        return "Statistics{" +
                "executionId=" + executionId +
                ", videoFrameNumber=" + videoFrameNumber +
                ", videoFps=" + videoFps +
                ", videoQuality=" + videoQuality +
                ", size=" + size +
                ", time=" + time +
                ", bitrate=" + bitrate +
                ", speed=" + speed +
                '}';
    }

    /**
     * Sets every field exactly as given, with none of the positive-value filtering that update
     * applies.
     */
    public Statistics(long executionId, int videoFrameNumber, float videoFps, float videoQuality, long size, int time, double bitrate, double speed) {
        this.executionId = executionId;
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.videoQuality = videoQuality;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }

    public double getBitrate() { return this.bitrate; }

    public long getExecutionId() { return this.executionId; }

    public long getSize() { return this.size; }

    public double getSpeed() {
        return this.speed;
    }

    public int getTime() {
        return this.time;
    }

    public float getVideoFps() {
        return this.videoFps;
    }

    public int getVideoFrameNumber() {
        return this.videoFrameNumber;
    }

    public float getVideoQuality() {
        return this.videoQuality;
    }
}
