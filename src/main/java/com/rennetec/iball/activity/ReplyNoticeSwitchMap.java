package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

/**
 * Maps Action ordinals to case numbers: REPLY_ME is 1, NOTICE_LIST is 2, and every other ordinal
 * is 0.
 */
class ReplyNoticeSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.REPLY_ME.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            values[Action.NOTICE_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
    }

}
