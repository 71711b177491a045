/*
 * Switch key table over Action ordinals for sending: NEW_POST maps to 1, REPLY_POST to 2, and
 * every other action reads 0.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class PostSubmitSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.NEW_POST.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            values[Action.REPLY_POST.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
    }
}
