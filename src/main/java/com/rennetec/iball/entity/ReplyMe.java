/*
 * Bean for one reply notice: the strings are kept exactly as sent, and time is the only converted
 * field, turned from seconds into milliseconds by setTime.
 */
package com.rennetec.iball.entity;

/**
 * A reply to one of my posts: id is the post, rid the reply and page the reply page it is on;
 * stat "1" means read.
 */
public class ReplyMe {
    private String id;
    private String rid;
    /**
     * page is text, so using it as a page number needs parsing; it is null when absent.
     */
    private String page;
    private String avatar;
    private String nickname;
    private String rcontent;
    private String title;
    /**
     * Compared as text; null or any value other than "1" counts as unread.
     */
    private String stat;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRcontent() {
        return rcontent;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public long getTime() {
        return time;
    }

    /**
     * The server sends seconds; the time is kept in milliseconds, as FeedbackMessage keeps it.
     */
    public void setTime(long time) {
        // Example: 120 seconds is stored as 120000, so getTime already returns milliseconds.
        this.time = 1000 * time;
    }
}
