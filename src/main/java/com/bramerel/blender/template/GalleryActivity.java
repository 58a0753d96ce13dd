/*
 * Presents a single-pick photo grid and returns the tapped image path to the caller, while filling
 * a banner slot and, when enabled, inserting native ads into the grid. onCreate configures the
 * grid with the app's native color and an optional background color from Constants. Ad callbacks
 * feed adView and the grid. itemSingleClicked ends the activity with RESULT_OK and the path stored
 * under both "result" and "selectedImagePath".
 */
package com.bramerel.blender.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.bramerel.blender.template.helpers.Constants;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class GalleryActivity extends MasterAppCombatActivity implements ThumbPhotoAdapter.IItemsListener,
        CustomPickPhotoView.IProgressSetter {

    private RelativeLayout root;

    private RelativeLayout adView;
    private RelativeLayout container;
    private CustomPickPhotoView gridGallery;

    public ArrayList<CMSAd> mynativeAds;

    private void findViews() {
        root = findViewById(R.id.root);

        adView = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        gridGallery = findViewById(R.id.gridGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        findViews();

        // Registering this activity as progress setter routes the grid's progress callbacks to
        // startProgressBar and stopProgressBar, both empty here.
        if (gridGallery != null)
            gridGallery.setProgressSetter(this);

        getResources().getIdentifier("no_picture", "drawable", this.getPackageName());
        getResources().getIdentifier("picture_thumb_selected", "drawable", this.getPackageName());

        int color = UIApplication.getNativeColor();
        gridGallery.setup(
                CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES,
                0,
                4,
                PickConfig.MODE_SINGLE_PICK,
                1,
                true,
                -1,
                -1,
                0,
                3,
                color,
                -1
        );

        // The stored value carries no leading '#', so one is added: "FFFFFF" becomes "#FFFFFF";
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (Constants.getInstance().getValue("galleryBackgroundColor") != null) {
            int backgroundColor = Color.parseColor("#" + Constants.getInstance().getValue("galleryBackgroundColor"));
            container.setBackgroundColor(backgroundColor);
        }
        setBackButtonId(getString(R.string.Back));
    }

    @Override
    public void optionsReady() {

    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {

        // Ads reach the grid only for the Native action ID, when online, with a non-empty list and
        // with the "nativeGallery" switch on; the grid gets a shallow clone, so later changes to
        // mynativeAds do not alter its list.
        if (actionID.equalsIgnoreCase(getString(R.string.Native))) {
            mynativeAds = CMSMain.getNativeAdsForActionID(this, actionID);
            if (mynativeAds != null) {
                if (isOnline(getApplicationContext())) {
                    if (mynativeAds.size() > 0) {
                        if (UIApplication.checkForNative("nativeGallery")) {
                            gridGallery.refreshNativeAds((ArrayList<CMSAd>) mynativeAds.clone());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is always fetched for the Banner action ID, whatever actionID was reported.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.Banner));
        if (banner != null) {
            adView.removeAllViews();
            adView.addView(banner);
            adView.requestFocus();
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // The null check guards callbacks that could arrive before findViews has run.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Guards against a second tap delivering another result while the activity is already
     * finishing.
     */
    boolean clicked = false;

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    @Override
    public void itemClick(Object item) {

    }

    @Override
    public void itemSelected(Object item) {

    }

    @Override
    public void itemDeselected(Object item) {

    }

    @Override
    public void itemSingleClicked(Object item) {
        if (!clicked) {
            clicked = true;
            Intent returnIntent = new Intent();
            // The picked item is cast to String, so the grid must deliver image paths.
            returnIntent.putExtra("result", (String) item);
            returnIntent.putExtra("selectedImagePath", (String) item);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void itemNumOverflow(Object item) {

    }

    @Override
    public void itemMaxReached(Object item) {

    }

    @Override
    public void allSelected() {

    }

    @Override
    public void allSelectedFromGallery() {

    }

    @Override
    public void allSelectedFromResources() {

    }

    @Override
    public void dataReady() {

    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
