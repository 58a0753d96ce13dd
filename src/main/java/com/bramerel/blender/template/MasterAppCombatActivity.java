/*
 * AppCompat counterpart of MasterActivity that implements the CMS callback interface itself
 * instead of extending CMSActivity. It registers with CMSMain in onResume and unregisters in
 * onPause. It uses the same banner container lookup, back-press interstitial flow, permission
 * dialogs and one-time onFirstInit hook. onCreate sets no back id, so until setBackButtonId is
 * called, back simply finishes. The permission fields are shared across checkPermision, the result
 * callback, the dialog buttons and onActivityResult in the same way, and the listener type is
 * MasterActivity's, so one listener works with both base classes.
 */
package com.bramerel.blender.template;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;

public class MasterAppCombatActivity extends AppCompatActivity implements CMSMain.CMSMainInterface {
    /**
     * Set only when a banner arrives, found by the resource name "adView".
     */
    RelativeLayout adView;
    /**
     * Null until setBackButtonId is called; onBackPressed treats null and empty alike.
     */
    protected String backButtonId;
    /**
     * True from onCreate until the first window focus change.
     */
    boolean firstInit;

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume; this activity is passed as the context and as the
        // CMSMainInterface that receives the callbacks below.
        CMSMain.resume(this, this);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, the reverse of the resume order.
        CMSMain.pause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on the first focus change whether focus was gained or lost, once per created
        // instance.
        if (firstInit) {
            onFirstInit();
            firstInit = false;
        }
    }

    protected void onFirstInit() {

    }

    /**
     * Returns a drawable id by name, or 0 when no drawable has that name.
     */
    public int getRes(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {
        // Uses the R.string.Banner action id rather than the actionId argument.
        ViewGroup bView = CMSMain
                .bannerViewForActionID(this, getString(R.string.Banner));
        // A layout without a view named "adView" leaves this null, and the banner is then skipped.
        adView = findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        if (bView != null && adView != null) {
            // Emptying the container before adding keeps a single banner across repeated
            // callbacks.
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(bView);
            adView.requestFocus();
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionId) {
        // Nothing happens if no banner was ever shown, because adView is still null.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * The interface requires these callbacks; they do nothing here and are meant for subclasses to
     * override.
     */
    @Override
    public void optionsReady() {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    /**
     * Unlike MasterActivity, no native ads are fetched or stored here.
     */
    @Override
    public void nativeAvaiableForActionID(String s) {

    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {

    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

    }

    /**
     * Static helper that is true only when an active network exists and is connected.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    public String getBackButtonId() {
        return backButtonId;
    }

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    @Override
    public void onBackPressed() {
        // Null and empty back ids both finish directly without trying an ad.
        if (getBackButtonId() != null && getBackButtonId().equals("")) {
            finish();
            return;
        }
        if (getBackButtonId() == null) {
            finish();
            return;
        }
        // When an ad is shown, the activity stays open and takeoverADhiddenForActionID closes it
        // later.
        if (!CMSMain.showInterstitialForActionID(this,
                getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        // equalsIgnoreCase(null) is false, so with no back id a hidden ad never finishes the
        // activity.
        if (actionId.equalsIgnoreCase(getBackButtonId())) {
            finish();
        }

    }

    /**
     * State for the request in flight; checkPermision overwrites it, so only the latest request is
     * handled.
     */
    private String permission, message, message2;
    private int permissionCode;
    /**
     * Typed as MasterActivity's listener interface so both base classes accept the same listener
     * object.
     */
    MasterActivity.IPermissionInterface instance;

    public void checkPermision(String perm, int code, String msg) {
        // Cleared so that a listener from an earlier five-argument call is not told about this
        // request.
        instance = null;
        permission = perm;
        permissionCode = code;
        message = msg;
        // An empty message is replaced with the storage-permission text.
        if (message.equals("")) {
            message = getString(R.string.permission_storage);
        }

        // When the permission is already granted, onRequestedPermission runs right away.
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{perm}, code);
        } else {
            onRequestedPermission(perm, code);
        }
    }

    public void checkPermision(String perm, int code, String msg, String msg2, MasterActivity.IPermissionInterface inst) {
        instance = inst;
        permission = perm;
        permissionCode = code;
        message = msg;
        message2 = msg2;
        if (message.equals("")) {
            message = getString(R.string.permission_storage);
        }
        if (message2.equals("")) {
            // The fallback differs from MasterActivity, which uses
            // permission_storage_save_settings here.
            message2 = getString(R.string.no_storage_permission);
        }


        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{perm}, code);
        } else {
            onRequestedPermission(perm, code);
            // The already-granted case notifies the listener synchronously.
            if (instance != null) {
                instance.permissionAllowed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, and an empty array, as after an interrupted request,
        // does nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Results for any code other than the last one stored are ignored.
                    if (requestCode == permissionCode) {
                        // True means the user may be asked again, so this dialog offers a
                        // re-request; false after a denial means the system will not prompt again,
                        // so the other dialog opens the settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // A re-request returns to this method with the same code.
                                    ActivityCompat.requestPermissions(MasterAppCombatActivity.this, new String[]{permission}, permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining a dialog is the only way a denial reaches the hook
                                    // and the listener.
                                    onDeniedPermission(permission, permissionCode);
                                    if (instance != null) {
                                        instance.permissionDenied();
                                    }
                                }
                            });
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message2);
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Returns through onActivityResult with permissionCode, where
                                    // the grant is rechecked.
                                    startActivityForResult(intent, permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onDeniedPermission(permission, permissionCode);
                                    if (instance != null) {
                                        instance.permissionDenied();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                }
            } else {
                if (requestCode == permissionCode) {
                    // A grant runs the hook and then notifies the listener.
                    onRequestedPermission(permission, permissionCode);
                    if (instance != null) {
                        instance.permissionAllowed();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the hook runs on a grant after returning from settings; the listener is not
        // notified, and a still-missing permission leads to no call.
        if (requestCode == permissionCode) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
            }
        }
    }

    /**
     * Subclass hook for a granted permission.
     */
    protected void onRequestedPermission(String permission, int permissionCode) {

    }

    /**
     * Subclass hook for a denial declined in a dialog.
     */
    protected void onDeniedPermission(String permission, int permissionCode) {

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        // Shows the start interstitial under R.string.Start whatever actionId is reported.
        CMSMain.showStartInterstitialForActionID(this,
                getString(R.string.Start));
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {

    }

    /**
     * Same two callbacks as MasterActivity.IPermissionInterface but a distinct type;
     * checkPermision here accepts only the MasterActivity one.
     */
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }
}
