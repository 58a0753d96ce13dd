/*
 * Robolectric tests of the storage permission flow that MainActivity and GalleryActivity inherit.
 * Each refusal is delivered by calling onRequestPermissionsResult directly, after setting whether
 * the platform would show a rationale. Depending on that flag, the screen then shows an ask-again
 * dialog or one that sends the user to the app's settings. The AppCompat screens instead report to
 * an IPermissionInterface listener.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A single entry, matching the single permission each request names.
     */
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    static AlertDialog denyAndGetDialog(Activity activity, int code, boolean rationale) {
        // The rationale flag picks the dialog: true gives the ask-again dialog, false gives the
        // settings or no-permission dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        activity.onRequestPermissionsResult(code, new String[]{STORAGE}, DENIED);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work posted by the button's handler finish before the test checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedSlotAsksAgainThroughTheRationale() {
        MainActivity main = PhotoPickingTest.startPhotoScreen().get();
        main.findViewById(R.id.image_one).performClick();
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        // The slot number is the request code.
        assertEquals(MainActivity.SLOT_ONE, first.requestCode);

        AlertDialog dialog = denyAndGetDialog(main, MainActivity.SLOT_ONE, true);
        assertEquals(main.getString(R.string.permission_storage), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // A different request object with the same code shows that the permission was really asked
        // again.
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertEquals(MainActivity.SLOT_ONE, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedForGoodOffersTheSettingsAndRechecksOnReturn() {
        MainActivity main = PhotoPickingTest.startPhotoScreen().get();
        main.findViewById(R.id.image_two).performClick();

        click(denyAndGetDialog(main, MainActivity.SLOT_TWO, false), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app: its data's scheme-specific part is the package
        // name.
        assertEquals(main.getPackageName(), settings.getData().getSchemeSpecificPart());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Returning from settings, even with RESULT_CANCELED, checks the permission again. It is
        // now granted, so the gallery starts.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(GalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** MasterAppCombatActivity's flow, told through the listener. */
    @Test
    public void appCompatScreensTellTheListener() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final StringBuilder told = new StringBuilder();
        MasterActivity.IPermissionInterface listener = new MasterActivity.IPermissionInterface() {
            @Override
            public void permissionAllowed() {
                told.append("allowed ");
            }

            @Override
            public void permissionDenied() {
                told.append("denied ");
            }
        };

        // The permission is not yet granted, so this asks. The refusal below, with no rationale,
        // shows no_storage_permission.
        gallery.checkPermision(STORAGE, 7, "", "", listener);
        AlertDialog dialog = denyAndGetDialog(gallery, 7, false);
        assertEquals(gallery.getString(R.string.no_storage_permission), shadowOf(dialog).getMessage().toString());
        // The negative button reports permissionDenied to the listener.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Now granted, checkPermision calls permissionAllowed without a dialog. The order in told
        // shows that the denial came first.
        gallery.checkPermision(STORAGE, 7, "", "", listener);
        assertEquals("denied allowed ", told.toString());
    }
}
