/*
 * Saves a bitmap as a JPEG in a folder named by app_name under the public Pictures directory. save
 * keeps the bitmap, calls saveStart, and writes at once if the storage permission is held.
 * Otherwise it requests the permission, and the activity must forward its
 * onRequestPermissionsResult here, which then writes or calls saveFailed. The constructor casts
 * the activity to ISaveHelperInterface, so the activity has to implement it.
 */
package com.bramerel.blender.template.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bramerel.blender.template.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture into the app's folder in the device's public Pictures folder, asking for the
 * storage permission first when it is missing. The activity is told through ISaveHelperInterface.
 */
public class SaveHelper {
    public static final int SAVE_PERMISSION_CODE = 4000;

    private final Activity activity;
    private final ISaveHelperInterface listener;
    /**
     * Kept between save and the permission result, since write may run only after the user
     * answers. A second save before then replaces it.
     */
    private Bitmap bitmap;

    public SaveHelper(Activity activity) {
        this.activity = activity;
        this.listener = (ISaveHelperInterface) activity;
    }

    public void save(Bitmap bitmap) {
        this.bitmap = bitmap;
        listener.saveStart();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            write();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_PERMISSION_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other codes return here, so the activity can forward every permission result without
        // filtering.
        if (requestCode != SAVE_PERMISSION_CODE) {
            return;
        }
        // An empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            write();
        } else {
            listener.saveFailed();
        }
    }

    private void write() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        // mkdirs returning false, as it does when the folder already exists, is ignored. If the
        // folder really cannot be made, opening the stream below throws an IOException and
        // saveFailed is called.
        folder.mkdirs();
        // The name comes from the current time in milliseconds, so each save adds a new file and
        // keeps earlier ones.
        File file = new File(folder, "blend_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG has no alpha channel, so transparent parts of the picture are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            listener.saveFailed();
            return;
        }
        listener.saveFinish();
    }

    public interface ISaveHelperInterface {
        void saveStart();

        void saveFinish();

        void saveFailed();
    }
}
