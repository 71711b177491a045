/*
 * Bean for a post or a reply that adds a title, the author, the board, counts and flags to the
 * content items RichContent keeps. Server values are stored as given, apart from time, which
 * setTime turns from seconds into milliseconds. fav and checked start false and change only
 * through their setters.
 */
package com.rennetec.iball.entity;

/**
 * A post or a reply. The html content is split into items by RichContent. The counts are
 * strings because they are shown with setText; the flags are "1" when set. fav and checked
 * are kept on the client only.
 */
public class PostInfo extends RichContent {
    private String id;
    private String title;
    private String avatar;
    private String nickname;
    private String bname;
    private String url;
    /**
     * Counts stay text, so a missing one is null and any arithmetic on them needs parsing first.
     */
    private String browse;
    private String collect;
    private String praise;
    private String rposts;
    /**
     * Flags are compared as text: null or any value other than "1" counts as unset.
     */
    private String ispraise;
    private String istop;
    private String iselite;
    private String islandlord;
    /**
     * Private to this class, so RichContent's splitting never sees it; it is stored as given.
     */
    private String rcontent;
    /**
     * 0 until setTime runs, milliseconds afterwards.
     */
    private long time;
    private boolean fav;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getRposts() {
        return rposts;
    }

    public void setRposts(String rposts) {
        this.rposts = rposts;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIselite() {
        return iselite;
    }

    public void setIselite(String iselite) {
        this.iselite = iselite;
    }

    public String getIslandlord() {
        return islandlord;
    }

    public void setIslandlord(String islandlord) {
        this.islandlord = islandlord;
    }

    public String getRcontent() {
        return rcontent;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }

    public long getTime() {
        return time;
    }

    /**
     * The server sends seconds; the time is kept in milliseconds, as FeedbackMessage keeps it.
     */
    public void setTime(long time) {
        // Example: 45 seconds becomes 45000; because the field is long, 1000 * time uses long
        // arithmetic and does not wrap for real timestamps.
        this.time = 1000 * time;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        // Changes only the mark on the client; nothing here tells the server.
        this.fav = fav;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Independent of fav; neither flag is derived from the other.
        this.checked = checked;
    }
}
