package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class ActionOrdinalMapping {
    static final int[] ACTION_SWITCH_MAP;

    static {
        int[] iArr = new int[Action.values().length];
        ACTION_SWITCH_MAP = iArr;
        try {
            iArr[Action.ULOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ACTION_SWITCH_MAP[Action.LOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
