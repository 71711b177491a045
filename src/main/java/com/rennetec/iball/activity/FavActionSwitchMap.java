/*
 * Switch key table over Action ordinals for favorites: FAV_LIST maps to 1, UNFAV to 2, and every
 * other action reads 0.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.network.control.Action;

class FavActionSwitchMap {

    static final int[] values = new int[Action.values().length];

    static {
        try {
            values[Action.FAV_LIST.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            values[Action.UNFAV.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
    }
}
