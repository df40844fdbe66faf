package com.iflytek.framebase.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helpers. Durations are in ms: above 2000 shows a long toast, otherwise a short one.
 */
public class ScToastUtil {

    private static int toLength(int durationMs) {
        return durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    /** Short toast. */
    public static void showToast(Context context, String msg) {
        showToast(context, msg, 0);
    }

    /** Toast with a duration in ms. */
    public static void showToast(Context context, String msg, int durationMs) {
        Toast.makeText(context, msg, toLength(durationMs)).show();
    }

    /** Short toast in the screen centre. */
    public static void showCenterToast(Context context, String msg) {
        showCenterToast(context, msg, 0);
    }

    /** Toast in the screen centre with a duration in ms. */
    public static void showCenterToast(Context context, String msg, int durationMs) {
        Toast toast = Toast.makeText(context, msg, toLength(durationMs));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
