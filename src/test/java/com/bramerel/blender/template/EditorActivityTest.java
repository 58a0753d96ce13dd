/*
 * Robolectric tests of EditorActivity, run with native graphics so blending, scaling and
 * compression produce real pixels. Before each test the splash sets CROPPED_DIMENSION and the
 * Constants singleton gets two solid crops. After each test the static native ad map is emptied.
 * The tests drive the editor through its buttons, the frame list, the dialogs and the permission
 * result, then check pixels, files, toasts, started intents and the flag MainActivity reads.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.blender.template.helpers.Constants;
import com.bramerel.blender.template.helpers.SaveHelper;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /**
     * This must match the folder SaveHelper builds from app_name under the public Pictures
     * directory.
     */
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blender");

    /** The splash sets CROPPED_DIMENSION; the crops are solid Color.rgb(100, 0, 0) and Color.rgb(0, 100, 0). */
    @Before
    public void cropTwoPhotos() {
        Robolectric.setupActivity(SplashActivity.class);
        Constants.getInstance().cropImage1 = solid(Color.rgb(100, 0, 0));
        Constants.getInstance().cropImage2 = solid(Color.rgb(0, 100, 0));
    }

    @After
    public void clearAds() {
        // nativeAds is static, so an ad added by one test would otherwise appear in the next.
        CMSMain.nativeAds.clear();
    }

    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so each crop is one colour and any pixel of the blend
        // shows the same mix.
        bitmap.eraseColor(color);
        return bitmap;
    }

    static EditorActivity openEditor() {
        EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);
        SplashActivityTest.waitASecond();
        return editor;
    }

    static int blendPixel(EditorActivity editor) {
        ImageView blend = editor.findViewById(R.id.image_view_for_blending);
        // Pixel (1, 1) is enough: with solid crops every pixel of the blend is equal.
        return ((BitmapDrawable) blend.getDrawable()).getBitmap().getPixel(1, 1);
    }

    static void assertRgb(int red, int green, int pixel) {
        // A tolerance of 2 absorbs rounding in the alpha arithmetic. Blue must be exactly 0, since
        // neither crop has any.
        assertEquals(red, Color.red(pixel), 2);
        assertEquals(green, Color.green(pixel), 2);
        assertEquals(0, Color.blue(pixel));
    }

    @Test
    public void blendOpensOnAddAndTheModesWrapAtBothEnds() {
        EditorActivity editor = openEditor();
        // ADD: the second crop at alpha 135 adds 100 * 135 / 255 green to the first.
        assertRgb(100, 53, blendPixel(editor));

        // Seven clicks must bring the blend back to ADD, so the test expects seven modes. Worked
        // DARKEN with the second crop as source at Sa = 135 / 255 ≈ 0.53: red has Sc = 0 and Dc ≈
        // 0.39, so 0.39 - 0.39 * 0.53 ≈ 0.18, about 47. Green has Sc ≈ 0.21 and Dc = 0, so 0.21 -
        // 0.21 = 0.
        for (int i = 0; i < 7; i++) {
            editor.findViewById(R.id.fx_next_button).performClick();
            if (i == 0) {
                // DARKEN: Sc + Dc - max(Sc * Da, Dc * Sa) in each channel.
                assertRgb(47, 0, blendPixel(editor));
            }
        }
        assertRgb(100, 53, blendPixel(editor));

        // Going back from the first mode wraps to the last. Worked SRC_ATOP: red is 100 * (1 -
        // 0.53) ≈ 47, and green is the source's 53 over the opaque first crop.
        editor.findViewById(R.id.fx_prev_button).performClick();
        // SRC_ATOP, the last mode: the second crop over the first at 135 / 255.
        assertRgb(47, 53, blendPixel(editor));
    }

    @Test
    public void aTappedFrameLiesOverTheBlendAndNoFrameClearsIt() {
        EditorActivity editor = openEditor();
        RecyclerView frames = editor.findViewById(R.id.image_list_recycler);
        ImageView frame = editor.findViewById(R.id.image_view_for_frame);
        // Four items means drawables frame1 to frame3 plus the no-frame cell.
        assertEquals(4, frames.getAdapter().getItemCount());
        assertEquals(editor.getString(R.string.no_frame), ((TextView) frames.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Position 2 is frame2. The frame view gets a CROPPED_DIMENSION-wide bitmap whose centre
        // is transparent, so the blend shows through.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap frame2 = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(SplashActivity.CROPPED_DIMENSION, frame2.getWidth());
        assertEquals(Color.TRANSPARENT, frame2.getPixel(SplashActivity.CROPPED_DIMENSION / 2, SplashActivity.CROPPED_DIMENSION / 2));

        // Position 0 removes the frame drawable altogether.
        frames.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(frame.getDrawable());
    }

    @Test
    public void saveWritesAPictureAndBackThenLeavesWithoutAsking() {
        // Granted before the editor opens, so save writes at once without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.button_save).performClick();
        // Two clicks, yet one file is expected: the second click must not write another picture.
        editor.findViewById(R.id.button_save).performClick();

        assertEquals(1, saved.list().length);
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        // After a save, back leaves without the discard dialog and still raises the flag
        // MainActivity checks in onResume.
        editor.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());
        assertTrue(MainActivity.RETURN_INTENT_FROM_EDITOR);
    }

    @Test
    public void refusedSaveWritesNothing() {
        // With the permission denied, save must ask for it. The refusal is then delivered by hand
        // through onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.button_save).performClick();
        assertEquals(SaveHelper.SAVE_PERMISSION_CODE, shadowOf(editor).getLastRequestedPermission().requestCode);

        editor.onRequestPermissionsResult(SaveHelper.SAVE_PERMISSION_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The folder may not exist at all, hence the exists check. A refused save must also show
        // no toast.
        assertFalse(saved.exists() && saved.list().length > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserWithTheImageAndTheText() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.button_share).performClick();

        // Intent.createChooser wraps the send intent in EXTRA_INTENT and carries the title in
        // EXTRA_TITLE.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditorActivity.SHARE_REQUEST_CODE, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(editor.getString(R.string.title), chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // The expected text is the message, a space, then the store address followed directly by
        // the application id, matching how ShareManager appends the package name to the link.
        assertEquals(editor.getString(R.string.message) + " https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void discardAsksNoStaysAndYesDeletesTheCropsAndCloses() throws Exception {
        // Real files at both slot paths, so the test can check that discarding deletes them.
        File one = File.createTempFile("crop", ".png"), two = File.createTempFile("crop", ".png");
        MainActivity.imageOnePath = one.getPath();
        MainActivity.imageTwoPath = two.getPath();
        // Lowered first, because an earlier test may have left it raised.
        MainActivity.RETURN_INTENT_FROM_EDITOR = false;
        EditorActivity editor = openEditor();

        // The back button opens the discard dialog, and No only dismisses it.
        editor.findViewById(R.id.button_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_no).performClick();
        // Idling runs the queued main-thread work, so the dismissal is complete before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // The paused executor holds the background deletion, so the test can see that the editor
        // is not yet finishing. It must be installed before Yes starts the task.
        PausedExecutorService deleting = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(deleting);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        // runAll performs the deletion. Idling then delivers the task's main-thread completion,
        // which raises the flag and finishes the editor.
        deleting.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(one.exists() || two.exists());
        assertTrue(MainActivity.RETURN_INTENT_FROM_EDITOR);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aNativeAdShowsItsIconAndItsLongNameCutTo20Characters() throws Exception {
        File icon = File.createTempFile("icon", ".png");
        icon.deleteOnExit();
        PhotoPickingTest.picture(icon, Color.GREEN, 1000);
        // The icon is a file URI to a picture written by PhotoPickingTest.picture. The ad's name
        // is longer than 20 characters.
        CMSMain.nativeAds.put("Native", new ArrayList<>(Arrays.asList(new CMSAd("A native ad with a long name", "Install", "file://" + icon))));
        EditorActivity editor = openEditor();
        View card = editor.findViewById(R.id.native_ad_holder);
        // The first 20 characters, "A native ad with a l", followed by "...".
        assertEquals("A native ad with a l...", ((TextView) card.findViewById(R.id.native_ad_text)).getText().toString());

        ImageView iconView = card.findViewById(R.id.native_ad_icon);
        // The icon loads off the main thread, so the test polls up to 100 times at 20 ms, about
        // two seconds. It idles the looper each time so the loaded icon can be set.
        for (int i = 0; i < 100 && iconView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(iconView.getDrawable() != null);
    }
}
