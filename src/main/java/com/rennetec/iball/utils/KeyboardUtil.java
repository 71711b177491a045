/*
 * Soft-keyboard helpers built on InputMethodManager. They hide the keyboard for an activity's
 * window, toggle it, and guess whether it is open from how much of the window is covered.
 */
package com.rennetec.iball.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies the whole window, so no focused view is needed.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isKeyboardOpen(Activity activity) {
        boolean ret = false;

        // The keyboard hides the bottom of the window: more than a quarter of it hidden is the keyboard.
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a 1920 px root with a visible bottom of 1100 hides 820 px, which is over 480,
        // so it counts as open. A bottom of 1800 hides only 120 px and does not.
        if (root.getHeight() - visible.bottom > root.getHeight() / 4) {
            ret = true;
        }
        // Logged through AppLogger, so it prints only when the level lets debug messages through.
        AppLogger.debug("KeyboardOpen"+ret);
        return ret;
    }

    public static void toggleKeyboard(Context context) {
        final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the current state, using flag 0 when showing and HIDE_NOT_ALWAYS when hiding.
        // toggleKeyboardOnActivity makes the same call.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void toggleKeyboardOnActivity(Activity context) {
        final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
