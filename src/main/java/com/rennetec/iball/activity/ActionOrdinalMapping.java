/*
 * Builds a lookup table indexed by Action ordinal: ULOGIN maps to 1, LOGIN to 2, and every other
 * action keeps the array default of 0.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class ActionOrdinalMapping {
    static final int[] ACTION_SWITCH_MAP;

    static {
        ACTION_SWITCH_MAP = new int[Action.values().length];
        // Each entry has its own try, so a missing enum constant skips only that one entry.
        try {
            ACTION_SWITCH_MAP[Action.ULOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ACTION_SWITCH_MAP[Action.LOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
