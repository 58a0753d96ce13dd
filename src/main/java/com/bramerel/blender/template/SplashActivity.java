/*
 * First screen of the app. The start button opens MainActivity, and the tutorial button shows a
 * paged tutorial overlay. A native ad is placed into a holder, and the loading overlay is hidden
 * once the start interstitial is shown, unavailable or closed. onCreate records the screen width
 * in a static field and configures the process-wide ImageLoader, which later loads the native ad
 * icon. Clicks are debounced by a shared timestamp, and native ads rotate through the static
 * Constants.NATIVE_INDEX counter.
 */
package com.bramerel.blender.template;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bramerel.blender.template.adapters.MyPagerAdapter;
import com.bramerel.blender.template.helpers.Constants;
import com.bramerel.blender.template.helpers.LoadingHelper;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class SplashActivity  extends MasterActivity implements View.OnClickListener {
    RelativeLayout BannerHolder;
    ImageView startButton;
    ImageView tutorialBtn;
    LinearLayout tutorialLayout;
    /**
     * Screen width in pixels from the system display metrics, stored statically so other classes
     * can read it after this onCreate; a 1080-pixel-wide screen gives 1080.
     */
    public static int CROPPED_DIMENSION;
    LoadingHelper mLoadingHelper;
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The back press runs the Exit interstitial flow from MasterActivity.
        setBackButtonId(getString(R.string.Exit));

        BannerHolder = findViewById(R.id.BannerHolder);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        CROPPED_DIMENSION = metrics.widthPixels;
        Log.v("DIMENSION_TEST","dim = "+CROPPED_DIMENSION);

        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        tutorialBtn = findViewById(R.id.tutorial_button);
        tutorialBtn.setOnClickListener(this);
        tutorialLayout = findViewById(R.id.tutorial_layout_holder);

        MyPagerAdapter adapter = new MyPagerAdapter(this, tutorialLayout);
        pager = findViewById(R.id.tut_pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        nativeAdHolder = findViewById(R.id.native_ad_holder);
        PageIndicator mIndicator = findViewById(R.id.tut_indicator);
        // The indicator follows the pager's current page.
        mIndicator.setViewPager(pager);

        initImageLoader();

        // Wraps the loading container; the three ad callbacks below hide it.
        mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR));
    }

    private void initImageLoader(){
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // getInstance returns a singleton, so this configuration applies to every ImageLoader user
        // in the process.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Starts at 0, so the first click passes, because elapsedRealtime counts from boot.
     */
    private long mLastClickTime = 0;
    @Override
    public void onClick(View v)
    {
        // ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // Only accepted clicks move the stamp: clicks at 5000, 5600 and 6100 ms accept the first,
        // drop the second (600 ms later) and accept the third (1100 ms after 5000).
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId())
        {
            case R.id.tutorial_button:
                // The tutorial reopens on its first page every time.
                pager.setCurrentItem(0);
                tutorialLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.start_button:
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);
        // The loading overlay hides only when the Start takeover closes; the Exit case is handled
        // in super, which finishes.
        if (actionId.equals(getString(R.string.Start)) && mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        // super shows the Start interstitial first, and loading is hidden whether or not an ad
        // then appears.
        super.startInterstitialAvaiableForActionID(actionId);
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);
        // Hiding here too means the overlay never waits on a start ad that will not come.
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
        }
    }

    ViewPager pager;
    RelativeLayout nativeAdHolder;

    /**
     * Holds only the view registered for the current ad and is cleared before each new one.
     */
    ArrayList<View> registration = new ArrayList<>();

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Reads the list again after super stored it; nothing is shown when the list is null or
        // empty or the device is offline, and then only a log entry is written.
        mynativeAds = CMSMain.getNativeAdsForActionID(this, actionID);
        if (mynativeAds != null && mynativeAds.size() > 0 && isOnline(getApplicationContext())) {
            // The modulo keeps the index in range and rotates on each callback: with 3 ads and
            // NATIVE_INDEX 4, ad 1 is used and the counter becomes 5.
            CMSAd ad = mynativeAds.get(Constants.NATIVE_INDEX % mynativeAds.size());
            // rotate through the available ads on each call
            Constants.NATIVE_INDEX++;

            RelativeLayout ads_view_container = (RelativeLayout) ((LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.native_ad_view_home, null);

            ImageView adIcon = ads_view_container
                    .findViewById(R.id.native_ad_icon);

            try {
                // A failed icon load is only logged, and the name, button and choice view still
                // display.
                imageLoader.displayImage(ad.iconLink(), adIcon);
            } catch (Exception e) {
                Log.e("NATIVE_TEST","Can not load ad icon for error: "+e.toString());
            }

            TextView ad_View = ads_view_container.findViewById(R.id.native_ad_text);
            ad_View.setText(ad.getName());

            Button ad_button = ads_view_container
                    .findViewById(R.id.native_ad_button);

            ad_button.setText(ad.getCallToAction());

            RelativeLayout ad_view_to_register = ads_view_container
                    .findViewById(R.id.native_ad_click_button);
            registration.clear();
            registration.add(ad_view_to_register);

            // The ad is registered against the click container, the same view that registration
            // holds.
            ad.registerViewForInteraction(this, ad_view_to_register);

            View chView = ad.mustIncludeView(getApplicationContext());
            RelativeLayout banner_choise_view_container = ads_view_container
                    .findViewById(R.id.native_ad_choise_view);
            // A null choice view leaves the placeholder container as inflated.
            if (chView != null) {

                banner_choise_view_container.removeAllViews();
                banner_choise_view_container.addView(chView);
            }

            // Replacing the holder's children means each callback shows exactly one ad.
            nativeAdHolder.removeAllViews();

            nativeAdHolder.setVisibility(View.VISIBLE);
            nativeAdHolder.addView(ads_view_container);

        } else {

            Log.v("NATIVE_TEST","object NOT received");

        }
    }
}
