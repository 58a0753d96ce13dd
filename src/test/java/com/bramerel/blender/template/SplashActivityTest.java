/*
 * Robolectric tests of SplashActivity's first screen: the loading cover, the start button, the
 * tutorial pager, the back key and the native ad card. Each test builds the activity with
 * Robolectric.setupActivity, which runs it through resume, so what the stub CMSMain reports in
 * resume reaches the activity before the first assertion. The static CMSMain.nativeAds map is the
 * only state shared between tests.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.blender.template.helpers.Constants;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Moves the paused main looper's clock 1100 ms forward, running every task posted to it that
     * falls due in that time.
     */
    static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * nativeAds is static and outlives each test, so ads left in it would be reported to the next
     * test's activity when it resumes.
     */
    @After
    public void clearAds() {
        CMSMain.nativeAds.clear();
    }

    @Test
    public void startHidesTheCoverAndOpensThePhotoScreenOnce() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.loadingContainerR).getVisibility());

        waitASecond();
        splash.findViewById(R.id.start_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the null below means the second
        // click started nothing new.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.start_button).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tutorialOpensOnItsFirstPageAndItsLastPageClosesIt() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        View tutorial = splash.findViewById(R.id.tutorial_layout_holder);
        ViewPager pager = splash.findViewById(R.id.tut_pager);

        waitASecond();
        splash.findViewById(R.id.tutorial_button).performClick();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Child order in a ViewPager need not follow page order, so the third page is found by its
        // text; every child is cast to TextView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i)).getText().equals(splash.getString(R.string.tutorial_page_3))) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, tutorial.getVisibility());

        waitASecond();
        splash.findViewById(R.id.tutorial_button).performClick();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // Reopening must start again from the first page, not where the last visit ended.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backExits() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nativeAdsShowAsACardInTurn() {
        ArrayList<CMSAd> ads = new ArrayList<>(Arrays.asList(new CMSAd("First ad", "Install", null), new CMSAd("Second ad", "Open", null)));
        CMSMain.nativeAds.put("Native", ads);
        // The card shows ads.get(index % 2) first and the next ad on each later report; with an
        // index of 0 it would show First ad and Install, then Second ad.
        int index = Constants.NATIVE_INDEX;

        // Set up after the put, so the stub's resume already reports Native during setup and the
        // card exists before the first assertion.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        RelativeLayout holder = splash.findViewById(R.id.native_ad_holder);
        // Exactly one child, here and after the next report, means a new card replaces the old one
        // rather than being added beside it.
        assertEquals(1, holder.getChildCount());
        assertEquals(ads.get(index % 2).getName(), ((TextView) holder.findViewById(R.id.native_ad_text)).getText().toString());
        assertEquals(ads.get(index % 2).getCallToAction(), ((TextView) holder.findViewById(R.id.native_ad_button)).getText().toString());

        splash.nativeAvaiableForActionID("Native");
        assertEquals(1, holder.getChildCount());
        assertEquals(ads.get((index + 1) % 2).getName(), ((TextView) holder.findViewById(R.id.native_ad_text)).getText().toString());

        // Offline, the card stays as it is.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.nativeAvaiableForActionID("Native");
        assertEquals(ads.get((index + 1) % 2).getName(), ((TextView) holder.findViewById(R.id.native_ad_text)).getText().toString());
    }
}
