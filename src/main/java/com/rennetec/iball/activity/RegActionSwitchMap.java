/*
 * Switch key table over Action ordinals for registration: UREG maps to 1, REG to 2 and
 * AUTH_CODE_REG to 3. Any other action stays 0 and falls to a switch's default branch.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class RegActionSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.UREG.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            values[Action.REG.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            values[Action.AUTH_CODE_REG.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
    }
}
