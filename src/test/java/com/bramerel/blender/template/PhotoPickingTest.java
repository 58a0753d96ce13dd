/*
 * Robolectric tests of picking photos, from the splash through MainActivity and GalleryActivity to
 * the editor. Real pictures are written into the emulated Pictures folder. Set modification times
 * fix the gallery's newest-first order, and a coloured centre makes the crop checkable.
 * Robolectric neither starts the next activity nor returns results by itself. So each step reads
 * the started intent, builds that activity from it, and hands the result back with receiveResult.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.blender.template.helpers.Constants;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickingTest {
    File older, newer;

    /** Two 60x20 pictures in Pictures, red with a green centred square (the newer one) or blue. */
    @Before
    public void putPhotosInPictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the folder exists before the pictures are written into fresh emulated
        // storage.
        pictures.mkdirs();
        older = picture(new File(pictures, "older.jpg"), Color.BLUE, 1000);
        newer = picture(new File(pictures, "newer.png"), Color.GREEN, 2000);
        // The singleton outlives each test, so crops left by earlier tests are removed.
        Constants.getInstance().cropImage1 = null;
        Constants.getInstance().cropImage2 = null;
    }

    static File picture(File file, int centre, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Only x from 20 to 39 is recoloured, over the full height of 20. MainActivity.crop takes
        // side 20 at x offset (60 - 20) / 2 = 20, exactly this square, so the crop is the centre
        // colour alone.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, centre);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the colours exactly and JPEG only roughly; the format is chosen by file
            // extension.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The gallery orders photos by this time: newer (2000) is listed before older (1000).
        file.setLastModified(modified);
        return file;
    }

    static ActivityController<MainActivity> startPhotoScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        SplashActivityTest.waitASecond();
        splash.findViewById(R.id.start_button).performClick();
        // MainActivity is built from the intent the splash's start button started.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    static GalleryActivity openGallery(Intent intent) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Idling lets the gallery's queued loading finish before its grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    static void tap(GalleryActivity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Slot click, gallery, tap on the photo at position, and the result handed back. */
    static void pick(MainActivity main, int slot, int position) {
        main.findViewById(slot).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryActivity picker = openGallery(gallery);
        tap(picker, position);
        // receiveResult reaches MainActivity.onActivityResult with the code the gallery was
        // started under, for example 101 for slot one.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void twoPickedPhotosAreCroppedToCentredSquaresAndOpenTheEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> screen = startPhotoScreen();
        MainActivity main = screen.get();

        // With no ads listed, position 0 is newer.png (green) and position 1 is older.jpg (blue).
        pick(main, R.id.image_one, 0);
        pick(main, R.id.image_two, 1);

        Bitmap one = Constants.getInstance().cropImage1, two = Constants.getInstance().cropImage2;
        for (Bitmap crop : new Bitmap[]{one, two}) {
            assertEquals(SplashActivity.CROPPED_DIMENSION, crop.getWidth());
            assertEquals(SplashActivity.CROPPED_DIMENSION, crop.getHeight());
        }
        // The PNG keeps its green exactly, and scaling a solid square keeps it solid, so an exact
        // match holds.
        assertEquals(Color.GREEN, one.getPixel(0, 0));
        // The JPEG keeps its blue centre only roughly.
        int blue = two.getPixel(SplashActivity.CROPPED_DIMENSION - 1, 0);
        assertTrue(Color.blue(blue) > Color.red(blue));
        // Both crops were also written to app storage.
        assertTrue(new File(MainActivity.imageOnePath).isFile());
        assertTrue(new File(MainActivity.imageTwoPath).isFile());

        main.findViewById(R.id.blend_button).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());

        // Leaving the editor without saving starts the photo screen afresh.
        Robolectric.buildActivity(EditorActivity.class, editor).setup().get().onBackPressed();
        // Yes in the editor's discard dialog raises RETURN_INTENT_FROM_EDITOR.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming runs MainActivity.onResume, which sees the flag and clears the
        // crops and the slot views.
        screen.pause().resume();
        assertNull(Constants.getInstance().cropImage1);
        assertNull(((ImageView) main.findViewById(R.id.image_one)).getDrawable());
    }

    @Test
    public void blendWithOnePhotoMissingSaysSoAndOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startPhotoScreen().get();
        // Only slot one is filled; cropImage2 stays null from the setup.
        pick(main, R.id.image_one, 0);

        main.findViewById(R.id.blend_button).performClick();
        assertEquals(main.getString(R.string.pick_two_photos), ShadowToast.getTextOfLatestToast());
        // No activity is started, so the editor never opens.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void galleryListsTheAdsAndPhotosNewestFirstAndReturnsOnlyTheFirstTap() {
        // An ad without an icon URI is listed first in the gallery's grid.
        CMSMain.nativeAds.put("Native", new ArrayList<>(Arrays.asList(new CMSAd("Gallery ad", "Install", null))));
        startPhotoScreen();
        GalleryActivity gallery = openGallery(new Intent());
        // Cleared as soon as the gallery is built, because the map is static.
        CMSMain.nativeAds.clear();
        assertEquals(Color.WHITE, ((ColorDrawable) gallery.findViewById(R.id.container).getBackground()).getColor());
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        // One ad cell plus the two photos.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Gallery ad", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        tap(gallery, 1);
        // The second tap comes after the first has finished the gallery and must not change the
        // result.
        tap(gallery, 2);
        assertTrue(gallery.isFinishing());
        assertEquals(newer.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("selectedImagePath"));
        // The path is returned under both extras.
        assertEquals(newer.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("result"));
    }
}
