/*
 * Plain bean for one forum board: every field is a String, null until its setter runs, and nothing
 * is checked or converted.
 */
package com.rennetec.iball.entity;

/**
 * A forum block (board). postsnum stays a String because it is shown with setText.
 */
public class BlockInfo {
    private String id;
    private String name;
    /**
     * bimg is held as text only; nothing here loads or checks it.
     */
    private String bimg;
    private String desc;
    private String moderator;
    private String postsnum;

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

    public String getBimg() {
        return bimg;
    }

    public void setBimg(String bimg) {
        this.bimg = bimg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getModerator() {
        return moderator;
    }

    public void setModerator(String moderator) {
        this.moderator = moderator;
    }

    public String getPostsnum() {
        return postsnum;
    }

    public void setPostsnum(String postsnum) {
        this.postsnum = postsnum;
    }
}
