// Stand-in for the ad CMS library com.kovacnicaCmsLibrary, which no registry serves. It has no ad
// network: it shows no interstitials or banners, and it has native ads only when a caller puts some
// into nativeAds.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CMSMain {

    /** Native ads by action id. */
    public static final HashMap<String, ArrayList<CMSAd>> nativeAds = new HashMap<>();

    /** Tells the listener that no start interstitial is available and which action ids have native ads. */
    public static void resume(Activity activity, CMSMainInterface listener) {
        for (Map.Entry<String, ArrayList<CMSAd>> ads : nativeAds.entrySet()) {
            if (!ads.getValue().isEmpty()) {
                listener.nativeAvaiableForActionID(ads.getKey());
            }
        }
        listener.startInterstitialUnavaiableForActionID(null);
    }

    public static void pause(Activity activity) {
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionId) {
        return false;
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionId) {
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionId) {
        return null;
    }

    public static ArrayList<CMSAd> getNativeAdsForActionID(Activity activity, String actionId) {
        ArrayList<CMSAd> ads = nativeAds.get(actionId);
        return ads == null ? new ArrayList<CMSAd>() : new ArrayList<>(ads);
    }

    public interface CMSMainInterface {
        void optionsReady();

        void startInterstitialAvaiableForActionID(String actionID);

        void startInterstitialUnavaiableForActionID(String actionID);

        void takeoverADdisplayedForActionID(String actionID);

        void takeoverADhiddenForActionID(String actionID);

        void bannerAvaiableForActionID(String actionID);

        void bannerUnavaibleForActionID(String actionID);

        void nativeAvaiableForActionID(String actionID);

        void nativeUnavaiableForActionID(String actionID);

        void videoRewardedForActionID(String actionID);

        void videoRewardedAvaiableForActionID(String actionID);

        void videoRewardedUnavaiableForActionID(String actionID);
    }
}
