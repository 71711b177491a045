/*
 * Switch key table over Action ordinals where only MODIFY_USER_INFO maps to 1 and every other
 * action reads 0.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class ModifyUserInfoSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.MODIFY_USER_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
    }
}
