/*
 * Stores the running Application in a static field from onCreate on. Static code with no context,
 * such as Constants, uses it to reach resources.
 */
package com.bramerel.blender.template;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import com.bramerel.blender.template.helpers.Constants;

/**
 * The application, reachable from code that has no context of its own.
 */
public class UIApplication extends Application {
    private static UIApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static UIApplication getInstance() {
        return instance;
    }

    /** The colour of native ad cells in the gallery. */
    public static int getNativeColor() {
        return ContextCompat.getColor(instance, R.color.native_color);
    }

    /** Whether the setting key turns native ads on. */
    public static boolean checkForNative(String key) {
        // Boolean.parseBoolean gives false for a missing key, which arrives as null, and for any
        // value other than "true" in any letter case.
        return Boolean.parseBoolean(Constants.getInstance().getValue(key));
    }
}
