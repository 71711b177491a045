/*
 * Plain bean for one system notice: every field but time is a string kept as given, and time is
 * stored in milliseconds.
 */
package com.rennetec.iball.entity;

/**
 * A system notice in my messages; stat "1" means read.
 */
public class NoticeInfo {
    private String id;
    private String stat;
    private String type;
    private String title;
    /**
     * Stays 0 until setTime runs.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    /**
     * The server sends seconds; the time is kept in milliseconds, as FeedbackMessage keeps it.
     */
    public void setTime(long time) {
        // Example: 90 seconds is stored as 90000; the product is computed in long, which leaves
        // room for any real timestamp.
        this.time = 1000 * time;
    }
}
