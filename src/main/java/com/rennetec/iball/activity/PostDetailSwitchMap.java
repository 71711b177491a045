/*
 * Switch key table over Action ordinals where only POST_DETAIL maps to 1 and every other action
 * reads 0.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class PostDetailSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.POST_DETAIL.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
    }
}
