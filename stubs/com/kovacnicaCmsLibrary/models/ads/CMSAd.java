// Stand-in for the ad CMS library's native ad (see CMSMain): the texts it is made with, no ad
// network behind it.
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class CMSAd {
    private final String name, callToAction, iconLink;

    public CMSAd(String name, String callToAction, String iconLink) {
        this.name = name;
        this.callToAction = callToAction;
        this.iconLink = iconLink;
    }

    public String iconLink() {
        return iconLink;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** With no ad network there is no click to report. */
    public void registerViewForInteraction(Activity activity, View view) {
    }

    /** No ad network asks for an extra view. */
    public View mustIncludeView(Context context) {
        return null;
    }
}
