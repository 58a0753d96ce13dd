/*
 * Builds each tutorial page as a plain TextView when the pager asks for it and removes it when the
 * pager drops it. The view itself is the page key, so isViewFromObject compares by identity. The
 * last page's tap hides the tutorial layout passed in at construction, instead of turning a page.
 */
package com.bramerel.blender.template.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.blender.template.R;

/**
 * The tutorial's pages, a short text each. A tap on the last page hides the tutorial layout.
 */
public class MyPagerAdapter extends PagerAdapter {
    /**
     * Page count and order come from this array. Adding a string adds a page, and the closing tap
     * moves to whichever page is last.
     */
    private static final int[] PAGES = {R.string.tutorial_page_1, R.string.tutorial_page_2, R.string.tutorial_page_3};

    private final Context context;
    private final LinearLayout tutorialLayout;

    public MyPagerAdapter(Context context, LinearLayout tutorialLayout) {
        this.context = context;
        this.tutorialLayout = tutorialLayout;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setText(PAGES[position]);
        page.setTextColor(Color.WHITE);
        page.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        page.setPadding(32, 32, 32, 32);
        if (position == PAGES.length - 1) {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialLayout.setVisibility(View.GONE);
                }
            });
        }
        // The pager expects the page to be added to the container here. destroyItem later removes
        // the same object returned below.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
