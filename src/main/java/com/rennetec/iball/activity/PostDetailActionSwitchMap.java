/*
 * Switch key table over Action ordinals for the post detail screen. Nine actions are numbered 1
 * through 9 in the order listed, and every unlisted action keeps the 0 that array initialization
 * gives it.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class PostDetailActionSwitchMap {

    /**
     * Sized from Action.values() when the class loads, so every ordinal has a slot.
     */
    static final int[] values = new int[Action.values().length];

    static {
        // Each assignment has its own try block. A constant missing at runtime then raises
        // NoSuchFieldError for that one entry only, and its slot stays 0 while the others are
        // still set.
        try {
            values[Action.POST_DETAIL.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            values[Action.POST_OWNER_COMMENTS.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            values[Action.POST_COMMENTS.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            values[Action.FAV.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            values[Action.PRAISE_TOPIC.ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            values[Action.PRAISE_COMMENT.ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            values[Action.REPLY_POST.ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            values[Action.REPORT_TYPE.ordinal()] = 8;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
        try {
            values[Action.REPORT.ordinal()] = 9;
        } catch (NoSuchFieldError localNoSuchFieldError8) {
        }
    }
}
