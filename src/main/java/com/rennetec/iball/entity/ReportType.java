/*
 * Plain pair of id and name strings; the empty constructor leaves both null for later setters, and
 * the two-argument one fills them at once.
 */
package com.rennetec.iball.entity;

/**
 * A reason to report a post, also used for the rows of the choice dialogs.
 */
public class ReportType {
    private String id;
    private String name;

    public ReportType() {
    }

    public ReportType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
