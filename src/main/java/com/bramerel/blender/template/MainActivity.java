/*
 * Fills two photo slots and opens the editor once both hold a crop. A slot tap calls
 * checkPermision with the slot number as the request code. The MasterActivity callback
 * onRequestedPermission then starts GalleryActivity with GALLERY_REQUEST plus that number.
 * onActivityResult uses the returned code to pick the slot, file and Constants field. The crops
 * live in the shared Constants singleton, which both the blend button and EditorActivity read.
 * When the editor sets RETURN_INTENT_FROM_EDITOR, the next onResume empties the slots.
 */
package com.bramerel.blender.template;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.blender.template.helpers.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Two photo slots and a blend control. Each slot picks a photo in GalleryActivity, crops its
 * centred square to CROPPED_DIMENSION and keeps it for the editor.
 */
public class MainActivity extends MasterActivity implements View.OnClickListener {
    /** Set by the editor when it closes, so the slots start afresh. */
    public static boolean RETURN_INTENT_FROM_EDITOR = false;
    /**
     * Absolute paths of crop1.png and crop2.png in app storage, set each time a slot is filled.
     * Clearing the slots in onResume does not reset them, so they keep the last picked files.
     */
    public static String imageOnePath, imageTwoPath;

    // Permission request codes are the slot numbers; the gallery request adds GALLERY_REQUEST.
    static final int SLOT_ONE = 1, SLOT_TWO = 2, GALLERY_REQUEST = 100;

    ImageView imageOne, imageTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBackButtonId(getString(R.string.Back));

        imageOne = findViewById(R.id.image_one);
        imageOne.setOnClickListener(this);
        imageTwo = findViewById(R.id.image_two);
        imageTwo.setOnClickListener(this);
        findViewById(R.id.blend_button).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RETURN_INTENT_FROM_EDITOR) {
            // The flag is lowered before clearing, so the slots are emptied once per return from
            // the editor and not on every later resume.
            RETURN_INTENT_FROM_EDITOR = false;
            imageOne.setImageDrawable(null);
            imageTwo.setImageDrawable(null);
            // The shared crops are cleared as well as the views, so the blend button cannot open
            // the editor with photos no longer shown.
            Constants.getInstance().cropImage1 = null;
            Constants.getInstance().cropImage2 = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_one:
                // The slot number is the permission request code, and onRequestedPermission gets
                // it back as permissionCode.
                checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, SLOT_ONE, "");
                break;
            case R.id.image_two:
                checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, SLOT_TWO, "");
                break;
            case R.id.blend_button:
                // Both crops must be set. Here they are only set in onActivityResult, so one
                // filled slot shows the pick_two_photos toast instead.
                if (Constants.getInstance().cropImage1 != null && Constants.getInstance().cropImage2 != null) {
                    startActivity(new Intent(this, EditorActivity.class));
                } else {
                    Toast.makeText(this, getString(R.string.pick_two_photos), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onRequestedPermission(String permission, int permissionCode) {
        // The slot comes back inside the request code: slot two starts the gallery with 100 + 2 =
        // 102.
        startActivityForResult(new Intent(this, GalleryActivity.class), GALLERY_REQUEST + permissionCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes up to GALLERY_REQUEST are not gallery results, and a cancelled or empty result
        // carries no path, so these leave both slots unchanged.
        if (requestCode <= GALLERY_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Subtracting GALLERY_REQUEST gives the slot back: 101 writes crop1.png and 102 writes
        // crop2.png. Picking again for a slot overwrites its file.
        File file = new File(getFilesDir(), "crop" + (requestCode - GALLERY_REQUEST) + ".png");
        Bitmap crop = crop(data.getStringExtra("selectedImagePath"), file);
        // Any code above GALLERY_REQUEST other than 101 fills slot two.
        if (requestCode == GALLERY_REQUEST + SLOT_ONE) {
            imageOnePath = file.getAbsolutePath();
            Constants.getInstance().cropImage1 = crop;
            imageOne.setImageBitmap(crop);
        } else {
            imageTwoPath = file.getAbsolutePath();
            Constants.getInstance().cropImage2 = crop;
            imageTwo.setImageBitmap(crop);
        }
    }

    /** The centred square of the picture, scaled to CROPPED_DIMENSION and written to file. */
    private Bitmap crop(String path, File file) {
        Bitmap picture = BitmapFactory.decodeFile(path);
        // The square's side is the shorter edge, and the offsets split the spare length evenly.
        // For a 60x20 picture, side is 20, the x offset is (60 - 20) / 2 = 20 and the y offset is
        // 0.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Bitmap crop = Bitmap.createScaledBitmap(square, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, true);
        // A failed write is only logged. The crop is still returned, shown in the slot and stored
        // in Constants.
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("CROP_TEST", "Can not write the cropped image: " + e.toString());
        }
        return crop;
    }
}
