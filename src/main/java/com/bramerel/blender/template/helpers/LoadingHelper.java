/*
 * Shows the cover as soon as it is constructed. hideLoading sets it to GONE, so the cover also
 * stops taking layout space.
 */
package com.bramerel.blender.template.helpers;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The loading cover, shown until hideLoading.
 */
public class LoadingHelper {
    private final RelativeLayout container;

    public LoadingHelper(RelativeLayout container) {
        this.container = container;
        container.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        container.setVisibility(View.GONE);
    }
}
