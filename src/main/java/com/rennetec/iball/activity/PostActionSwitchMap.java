/*
 * Switch key table over Action ordinals for the my-posts screen: MY_POST maps to 1, DELETE_POST to
 * 2, and any other action reads 0.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class PostActionSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.MY_POST.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            values[Action.DELETE_POST.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
    }
}
