// Replacement of the outside utility library com.axhive.utils (no registry serves it):
// only what this app calls, handed on to android.text.TextUtils.
package com.axhive.utils;

import android.text.TextUtils;

public final class StringUtils {

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
