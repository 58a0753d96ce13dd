/*
 * A lazily created singleton for state shared between screens. It holds the crops MainActivity
 * writes and the editor reads, plus the settings loaded once on the first getInstance. The
 * constructor reads resources through UIApplication.getInstance, so UIApplication.onCreate must
 * have run first.
 */
package com.bramerel.blender.template.helpers;

import android.graphics.Bitmap;

import com.bramerel.blender.template.R;
import com.bramerel.blender.template.UIApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The two cropped photos the editor blends, the shared native ad index, and the app's settings
 * from res/raw/settings.properties.
 */
public class Constants {
    public static int NATIVE_INDEX = 0;
    private static Constants instance;

    public Bitmap cropImage1, cropImage2;
    private final Properties settings = new Properties();

    private Constants() {
        try (InputStream in = UIApplication.getInstance().getResources().openRawResource(R.raw.settings)) {
            settings.load(in);
        } catch (IOException e) {
            // A missing or unreadable settings file makes the first getInstance throw rather than
            // leave the settings empty.
            throw new IllegalStateException("Can not read the settings", e);
        }
    }

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    /** The setting's value, or null when there is no such setting. */
    public String getValue(String key) {
        return settings.getProperty(key);
    }
}
