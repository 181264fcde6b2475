/*
 * A page indicator contract: implementations bind to a ViewPager through setViewPager, optionally
 * at a starting page, and receive its page events as an OnPageChangeListener.
 */
package com.pritatra.util;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void notifyDataSetChanged();

    void setCurrentItem(int viewPagerPosition);

    /**
     * Set the listener for page change events.
     ** @param listener */

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
