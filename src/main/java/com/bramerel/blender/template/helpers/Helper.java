/*
 * Removes a file by path. File.delete reports failure or a missing file by returning false, and
 * that result is ignored.
 */
package com.bramerel.blender.template.helpers;

import android.content.Context;

import java.io.File;

public class Helper {

    public static void deleteImageFile(Context context, String path) {
        new File(path).delete();
    }
}
