package com.pritatra.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * The booking map's container. It keeps the map, the info window offset and the booking flag
 * given to init; touches go to the map as for any RelativeLayout.
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    private int bottomOffsetPixels;
    private boolean bookingPage;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(GoogleMap map, int bottomOffsetPixels, boolean bookingpage) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
        this.bookingPage = bookingpage;
    }
}
