/*
 * Base activity on top of CMSActivity that connects ad callbacks to the screen and runs runtime
 * permission requests with explanatory dialogs. Banners go into a container looked up by the name
 * "adView". Back presses go through an interstitial, and the activity finishes when that ad is
 * hidden or when none could be shown. The start interstitial is shown when it becomes available,
 * and native ads are stored in mynativeAds. The permission flow shares the permission, code,
 * message and listener fields between checkPermision, onRequestPermissionsResult, the dialog
 * buttons and onActivityResult. Subclasses plug in through onFirstInit, onRequestedPermission and
 * onDeniedPermission.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.util.ArrayList;

public class MasterActivity extends CMSActivity {
    /**
     * Banner container resolved by resource name; it stays null until a banner callback arrives,
     * and also when the layout has no view with that id.
     */
    RelativeLayout adView;
    /**
     * Action id of the interstitial shown on back press, where an empty string means back finishes
     * directly; onCreate sets it to R.string.Exit, and subclasses can replace it through
     * setBackButtonId.
     */
    protected String backButtonId;
    boolean goHome = false;
    /**
     * True from onCreate until the first window focus change, so onFirstInit runs once per created
     * instance, including again after the activity is recreated.
     */
    boolean firstInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButtonId = getString(R.string.Exit);
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not checked, so the first focus change of either kind triggers the hook,
        // which is later than onCreate, once the window is shown.
        if (firstInit) {
            onFirstInit();
            firstInit = false;
        }
    }

    /**
     * Hook for subclasses, empty here.
     */
    protected void onFirstInit() {

    }

    /**
     * Looks up a drawable id by resource name in this app's package; getIdentifier returns 0 when
     * no drawable has that name, so getRes("missing") gives 0.
     */
    public int getRes(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {
        // The banner is fetched for the R.string.Banner action id whatever actionId was passed in.
        ViewGroup bView = CMSMain
                .bannerViewForActionID(this, getString(R.string.Banner));
        // Resolving by name instead of R.id lets layouts without an "adView" view work; adView is
        // then null and the banner is skipped.
        adView = findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        if (bView != null && adView != null) {
            // Clearing first keeps a single banner when this callback fires more than once.
            adView.removeAllViews();
            adView.addView(bView);
            adView.setVisibility(View.VISIBLE);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(actionId);
    }

    @Override
    public void bannerUnavaibleForActionID(String actionId) {
        // adView is assigned only in bannerAvaiableForActionID, so if no banner was ever offered
        // this does nothing.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so any code holding a Context can call it; true only when an active network exists
     * and reports itself connected.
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
        // An empty back id skips the ad and closes the screen at once.
        if (getBackButtonId().equals("")) {
            finish();
            return;
        } else if (!CMSMain.showInterstitialForActionID(this,
                getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {

        super.takeoverADhiddenForActionID(actionId);

        // Case-insensitive match on the back id, so only the ad opened by onBackPressed closes the
        // activity; hiding a Start interstitial leaves it open unless both ids match ignoring
        // case.
        if (actionId.equalsIgnoreCase(getBackButtonId())) {
            finish();
        }

    }

    /**
     * Native ads for the most recent native callback, replaced as a whole on each call.
     */
    public ArrayList<CMSAd> mynativeAds;

    @Override
    public void nativeAvaiableForActionID(String actionId) {

        mynativeAds = CMSMain.getNativeAdsForActionID(this, actionId);

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Pending request state written by checkPermision and read later by the result callback, the
     * dialog buttons and onActivityResult, so a second request before the first completes
     * overwrites the first.
     */
    private String permission, message, message2;
    private int permissionCode;
    /**
     * Listener for the five-argument flow; the three-argument flow clears it so a listener from an
     * earlier request is not notified.
     */
    IPermissionInterface instance;

    public void checkPermision(String perm, int code, String msg) {
        instance = null;
        permission = perm;
        permissionCode = code;
        message = msg;
        // An empty message falls back to the storage-permission text.
        if (message.equals("")) {
            message = getString(R.string.permission_storage);
        }

        // When the permission is already granted, the hook runs synchronously and neither the
        // system prompt nor a dialog appears.
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{perm}, code);
        } else {
            onRequestedPermission(perm, code);
        }
    }

    public void checkPermision(String perm, int code, String msg, String msg2, IPermissionInterface inst) {
        instance = inst;
        permission = perm;
        permissionCode = code;
        message = msg;
        message2 = msg2;
        if (message.equals("")) {
            message = getString(R.string.permission_storage);
        }
        // This second text is used when the system will no longer prompt, and it leads the user to
        // the settings screen.
        if (message2.equals("")) {
            message2 = getString(R.string.permission_storage_save_settings);
        }


        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{perm}, code);
        } else {
            onRequestedPermission(perm, code);
            // Only this overload tells the listener directly when the permission was already
            // granted.
            if (instance != null) {
                instance.permissionAllowed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, as when the request is interrupted, leaves everything untouched;
        // only the first entry is read, matching the single permission requested.
        if (grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Results for any code other than the stored one are ignored.
                    if (requestCode == permissionCode) {
                        // True means the user declined but may be asked again, so this dialog
                        // offers to re-request; false after a denial means the system prompt will
                        // not appear again, so the other dialog sends the user to settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Re-requesting comes back into this method with the same
                                    // code.
                                    ActivityCompat.requestPermissions(MasterActivity.this, new String[]{permission}, permissionCode);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining either dialog is the only path that reports a
                                    // denial.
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
                                    // The settings screen returns with permissionCode, and
                                    // onActivityResult rechecks the permission then.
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
                // A grant also runs the hook and notifies any listener, just as the
                // already-granted path in checkPermision does.
                if (requestCode == permissionCode) {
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
        // After returning from settings only the hook runs when the permission is now granted; the
        // listener is not told, and nothing runs if the permission is still missing.
        if (requestCode == permissionCode) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
            }
        }
    }

    /**
     * Subclass hook for a granted permission, reached from checkPermision, the grant branch and
     * onActivityResult.
     */
    protected void onRequestedPermission(String permission, int permissionCode) {

    }

    /**
     * Subclass hook for a denial, reached only from the negative dialog buttons.
     */
    protected void onDeniedPermission(String permission, int permissionCode) {

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        super.startInterstitialAvaiableForActionID(actionId);
        // Shows the start interstitial for R.string.Start whatever actionId was passed in.
        CMSMain.showStartInterstitialForActionID(this,
                getString(R.string.Start));
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);
    }

    /**
     * Callback pair for the five-argument checkPermision, told once the permission is granted or
     * the user declines a dialog.
     */
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }
}
