/*
 * Starts the given activity class for a result, reusing the caller's intent and overwriting its
 * target class.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.content.Intent;

public class MirabexAppUtils {

    public static void openActivityForResult(Activity activity, Class<? extends Activity> activityClass, Intent intent, int requestCode) {
        intent.setClass(activity, activityClass);
        activity.startActivityForResult(intent, requestCode);
    }
}
