/*
 * Stacks three children in one FrameLayout: the menu frame at the back, a shadow strip, and the
 * content frame on top. Every movement goes through moveTo, which shifts content and shadow by one
 * offset, shows the menu only while open or dragging, and fades it. Touches are taken at the
 * screen edge when shut, or on the visible content strip when open. They are dragged in
 * onTouchEvent and settled open or shut on release. The content holds nothing until
 * attachToActivity runs.
 */
package com.pritatra.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Side menu that takes over an activity's content and keeps a menu layout behind it. Open, the
 * content is moved aside so that only behindOffset pixels of it stay on screen; shut, the content
 * sits at 0 and the menu is hidden.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout menuFrame;
    private final View shadow;
    private final FrameLayout content;
    private final int touchSlop;
    /**
     * Width of the edge strip, 48 dp, where a shut menu can be grabbed.
     */
    private final int marginWidth;

    private int mode = LEFT;
    private int touchMode = TOUCHMODE_MARGIN;
    /**
     * Pixels of content left on screen when open; openOffset is the width minus this.
     */
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private boolean open;
    /**
     * Last position given to moveTo, kept so setters can redraw in place.
     */
    private float offset;

    private float downX, downY;
    /**
     * canDrag is decided on ACTION_DOWN; dragging turns true once a horizontal move passes
     * touchSlop.
     */
    private boolean canDrag, dragging;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        shadow = new View(context);
        content = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        // Added last so content draws above the shadow and the menu.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        setMode(LEFT);
    }

    public void setMode(int mode) {
        this.mode = mode;
        int gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        ((LayoutParams) menuFrame.getLayoutParams()).gravity = gravity;
        ((LayoutParams) shadow.getLayoutParams()).gravity = gravity;
        shadow.setBackground(new GradientDrawable(mode == LEFT ? GradientDrawable.Orientation.LEFT_RIGHT
                : GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, 0x55000000 }));
        requestLayout();
        // Re-applies the offset so an open menu stays fully open on its new side.
        moveTo(open ? openOffset() : 0);
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        requestLayout();
        // openOffset depends on behindOffset, so an open menu moves to its new open position at
        // once.
        moveTo(open ? openOffset() : 0);
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        shadow.getLayoutParams().width = shadowWidth;
        requestLayout();
        // moveTo places the shadow again, at the offset minus its new width.
        moveTo(offset);
    }

    /**
     * How much the menu is faded while it is only partly pulled out: 0 none, 1 fully.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        moveTo(offset);
    }

    /**
     * Moves the activity's views into this menu's content and puts this menu in their place. A
     * menu attached earlier to the same activity hands over its content and is dropped.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < root.getChildCount(); i++) {
            views.add(root.getChildAt(i));
        }
        // All children are collected before the root is emptied so the loop reads stable indices.
        root.removeAllViews();
        for (View view : views) {
            if (view instanceof SlidingMenu) {
                // On re-attach, the old menu's content children are moved one at a time, each
                // removed first because a view can have only one parent.
                FrameLayout old = ((SlidingMenu) view).content;
                while (old.getChildCount() > 0) {
                    View child = old.getChildAt(0);
                    old.removeViewAt(0);
                    content.addView(child);
                }
            } else {
                content.addView(view);
            }
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        // The content gets the theme's window background so the menu behind it doesn't show
        // through.
        content.setBackground(a.getDrawable(0));
        a.recycle();
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        // Inflated against menuFrame for its layout params but not attached; setMenu(View) adds
        // it.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, false));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view);
    }

    public void toggle() {
        if (open) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        open = true;
        moveTo(openOffset());
    }

    public void showContent() {
        open = false;
        moveTo(0);
    }

    public boolean isMenuShowing() {
        return open;
    }

    private int openOffset() {
        // Clamped at 0; before layout the width is 0, so an open menu waits for onSizeChanged.
        // Example: width 1080, behindOffset 200 gives 880.
        return Math.max(0, getWidth() - behindOffset);
    }

    private void moveTo(float position) {
        offset = position;
        float sign = mode == LEFT ? 1 : -1;
        content.setTranslationX(sign * position);
        // The shadow sits shadowWidth behind the content's leading edge, so it ends where the
        // content begins.
        shadow.setTranslationX(sign * (position - shadowWidth));
        // Visibility follows open and dragging, so callers set those before calling moveTo.
        int visibility = open || dragging ? VISIBLE : INVISIBLE;
        menuFrame.setVisibility(visibility);
        shadow.setVisibility(visibility);
        int full = openOffset();
        // Alpha rises from 1 - fadeDegree when shut to 1 when fully open; fadeDegree 0.5,
        // openOffset 800, position 400 gives 0.75. An openOffset of 0 avoids dividing by zero.
        menuFrame.setAlpha(full == 0 ? 1f : 1f - fadeDegree * (1f - position / full));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The menu width equals openOffset, so an open menu fills exactly the space the content
        // leaves.
        menuFrame.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveTo(open ? openOffset() : 0);
    }

    private boolean onContent(float x) {
        // Open content covers x from openOffset onward (left mode), or up to width - openOffset
        // (right mode).
        return mode == LEFT ? x >= openOffset() : x <= getWidth() - openOffset();
    }

    private boolean nearEdge(float x) {
        return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                canDrag = open ? onContent(downX)
                        : touchMode == TOUCHMODE_MARGIN && nearEdge(downX);
                // An open menu claims the down so a tap on the content reaches onTouchEvent and
                // shuts it; a shut menu lets it pass to the children.
                return open && canDrag;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Takes over only for a mostly horizontal move beyond touchSlop, leaving vertical
                // scrolls to the children.
                if (canDrag && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dx is measured toward opening, with the sign flipped for a right menu.
        float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canDrag;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The drag starts from the open or shut spot and is clamped to 0..openOffset;
                    // open at 880 with dx -300 gives 580.
                    moveTo(Math.max(0, Math.min(openOffset(), (open ? openOffset() : 0) + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag released past half the open offset stays open; anything else, a plain tap
                // included, shuts the menu.
                boolean keepOpen = dragging && offset > openOffset() / 2f;
                dragging = false;
                if (keepOpen) {
                    showMenu();
                } else {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}
