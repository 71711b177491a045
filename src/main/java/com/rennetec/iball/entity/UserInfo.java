/*
 * Holds a user's profile values, mostly as strings, plus a birth time kept as a long. Birth time
 * has two setters: setBirthtime scales its argument by 1000, while setBirthtimeDirect stores it
 * unchanged, so a value read from getBirthtime must go back through setBirthtimeDirect to stay the
 * same.
 */
package com.rennetec.iball.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String cover;
    private String avatar;
    private String nickname;
    /**
     * These are stored as Strings, so any numeric use needs parsing by the caller.
     */
    private String news;
    private String collect;
    private String posts;
    private String age;
    /**
     * Defaults to 0 until either birth-time setter is called.
     */
    private long birthtime;
    private String birthway;
    private String isbirth;
    private String email;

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

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public long getBirthtime() {
        return birthtime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthtime(long birthtime) {
        // For example, 631152000 is stored as 631152000000.
        this.birthtime = 1000 * birthtime;
    }

    /**
     * Use this when the value is already in the stored units, such as one obtained from
     * getBirthtime.
     */
    public void setBirthtimeDirect(long birthtime) {
        this.birthtime = birthtime;
    }

    public String getBirthway() {
        return birthway;
    }

    public void setBirthway(String birthway) {
        this.birthway = birthway;
    }

    public String getIsbirth() {
        return isbirth;
    }

    public void setIsbirth(String isbirth) {
        this.isbirth = isbirth;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String toString() {
        // The email field is printed under the label mail.
        return "UserInfo{" +
                "cover='" + cover + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", news='" + news + '\'' +
                ", collect='" + collect + '\'' +
                ", posts='" + posts + '\'' +
                ", age='" + age + '\'' +
                ", birthtime=" + birthtime +
                ", birthway='" + birthway + '\'' +
                ", isbirth='" + isbirth + '\'' +
                ", mail='" + email + '\'' +
                '}';
    }
}
