/*
 * Adds a sender avatar, a time, a type and a send-status flag to the text and image items parsed
 * by RichContent.
 */
package com.rennetec.iball.entity;

public class FeedbackMessage extends RichContent {
    private String avatar;
    private long time;
    private String type;

    /**
     * Starts true, so a message reads as sent until setSendSuccess(false) is called.
     */
    private boolean isSendSuccess = true;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTime() {
        return time;
    }

    /**
     * Stores 1000 times the argument, so 1700 becomes 1700000; getTime returns the scaled value,
     * and passing that back in scales it again.
     */
    public void setTime(long time) {
        this.time = 1000 * time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        isSendSuccess = sendSuccess;
    }

}
