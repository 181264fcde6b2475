/*
 * Draws the indicator for a ViewPager. setViewPager registers this view as the pager's page-change
 * listener, and onPageSelected records the current page and redraws. All three pager callbacks are
 * passed on to any listener set with setOnPageChangeListener. The page count is read from the
 * pager's adapter when measuring and drawing. So setViewPager must come before setCurrentItem, and
 * notifyDataSetChanged should follow adapter changes.
 */
package com.pritatra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the pager it follows; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4 dp with a stroke a quarter of it; at density 2 that is an 8 px radius and a
        // 2 px ring.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setStrokeWidth(radius / 4);
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            // Detaches from the previous pager so it no longer drives this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // A layout pass is needed because the width depends on the page count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int viewPagerPosition) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Moving the pager can itself call onPageSelected for the same page before currentPage is
        // set here.
        viewPager.setCurrentItem(viewPagerPosition);
        currentPage = viewPagerPosition;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int pageCount() {
        return viewPager == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page takes 3 radii of width, and the height is 3 radii; 5 pages at an 8 px radius
        // need 120 px plus padding. resolveSize lets the parent's spec cap or override this.
        int width = getPaddingLeft() + getPaddingRight() + (int) (pageCount() * 3 * radius);
        int height = getPaddingTop() + getPaddingBottom() + (int) (3 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Circles are 3 radii apart, centred in the view.
        float step = 3 * radius;
        // The first centre is placed so the row is centred: width 200, step 24 and 5 pages give
        // (200 - 120) / 2 + 12 = 52.
        float left = (getWidth() - step * count) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }
}
