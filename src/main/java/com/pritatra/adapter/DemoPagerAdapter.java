/*
 * Pager adapter that builds one ImageView for each drawable id in pages, adds it to the container
 * and returns the view itself as the page key. That is why isViewFromObject compares identity and
 * destroyItem removes that same view. Only the last page gets a tap listener: outside help mode it
 * starts HomeAct, and in both modes it then finishes the hosting activity.
 */
package com.pritatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.HomeAct;

/**
 * One full-screen image per tutorial page. A tap on the last page ends the tutorial as back does:
 * to the home screen, unless it was opened as help.
 */
public class DemoPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final int[] pages;
    /**
     * True when the tutorial was opened as help; then the last tap only closes it and opens no new
     * screen.
     */
    private final boolean ishelp;

    public DemoPagerAdapter(Context context, int[] pages, boolean ishelp) {
        mContext = context;
        this.pages = pages;
        this.ishelp = ishelp;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(mContext);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setImageResource(pages[position]);
        // Only the final page ends the tutorial on tap; earlier pages are left to swipe through.
        if (position == pages.length - 1) {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity below, so this adapter needs an activity
                    // context.
                    if (!ishelp) {
                        mContext.startActivity(new Intent(mContext, HomeAct.class));
                    }
                    ((Activity) mContext).finish();
                }
            });
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
