package com.pritatra.data;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritatra.ChooseLocationFromMapAct;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Routes touches to a custom info window view while it is shown. The map draws info windows as
 * static images, and those get no touch events of their own.
 */
public class ChooseMapWrapperLayout extends RelativeLayout {

	/**
	 * The <code>GoogleMap</code> beneath the <code>MapWrapperLayout</code>
	 */
	private GoogleMap map;

	/**
	 * The vertical offset in pixels between the bottom edge of our InfoWindow
	 * and the marker position (by default it's bottom edge too).
	 */
	private int bottomOffsetPixels;
	private static boolean mMapIsTouched;
	/** A visible InfoWindow */
	private View infoWindow;
	/**
	 * Static, so the flag from the latest init() call applies to every instance of this layout.
	 */
	private static boolean bookingPage;
	private VelocityTracker mVelocityTracker;

	private Marker marker;
	private Context mContext;

	public ChooseMapWrapperLayout(Context context) {
		super(context);
		mContext = context;
	}

	public ChooseMapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ChooseMapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Must be called before we can route the touch events
	 */
	public void init(GoogleMap map, int bottomOffsetPixels, boolean bookingpage) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
		bookingPage = bookingpage;
	}

	/**
	 * Best to be called from either the
	 * {@link GoogleMap.OnMarkerClickListener#onMarkerClick(Marker)} or
	 * {@link GoogleMap.OnInfoWindowClickListener#onInfoWindowClick(Marker)}
	 * where you grab the View for your InfoWindow from. Pass <code>null</code> to indicate that the InfoWindow is no longer visible.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Make sure that the infoWindow is shown and we have all the needed references
		int pointerId;
		final int index =   ev.getActionIndex();
		final int action =   ev.getActionMasked();
		pointerId=ev.getPointerId(index);
		if (marker != null && marker.isInfoWindowShown() && map != null) {
			// Get a marker position on the screen
			Point point = map.getProjection().toScreenLocation(marker.getPosition());

			// Make a copy of the MotionEvent and adjust it's location
			// so it is relative to the infoWindow left top corner
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Moves the origin to the info window's top-left corner. The window is centred on the
			// marker, and its bottom edge sits bottomOffsetPixels above the marker. With the
			// marker at (500, 800), a 200×100 window and an offset of 40, a touch at (450, 700)
			// becomes (50, 40).
			copyEv.offsetLocation(
					-point.x + (infoWindow.getWidth() / 2),
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);

			// Dispatch the adjusted MotionEvent to the infoWindow
			ret = infoWindow.dispatchTouchEvent(copyEv);
			copyEv.recycle();

		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Add a new Velocity Tracker
				if( mVelocityTracker == null ) {
					// ACTION_MOVE uses the tracker without a null check, so it relies on
					// ACTION_DOWN having created it first.
					mVelocityTracker = VelocityTracker.obtain();
				} else {
					// Otherwise, clear any past states
					mVelocityTracker.clear();
				}
				if(bookingPage){
					ChooseLocationFromMapAct.touchReleased=0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement( ev );
				// Units are 100 ms, so the threshold of 80 below means 800 pixels per second on
				// either axis.
				mVelocityTracker.computeCurrentVelocity( 100 );
				float velocityX = VelocityTrackerCompat.getXVelocity( mVelocityTracker, pointerId );
				final float velocityY = VelocityTrackerCompat.getYVelocity( mVelocityTracker, pointerId );
				if(bookingPage) {
					if( Math.abs( velocityX ) > 80 || Math.abs( velocityY ) > 80) {
						ChooseLocationFromMapAct.setfetchMapAddress();
					}
					ChooseLocationFromMapAct.touchReleased=0;
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				if(bookingPage) {
					ChooseLocationFromMapAct.touchReleased=1;
				}
				break;

			case MotionEvent.ACTION_UP: // touch has stopped
				if(bookingPage) {
					try {
						ChooseLocationFromMapAct.touchReleased=1;
						// Removing the callback first leaves one pending run, 1500 ms after the
						// last release.
						handler.removeCallbacks(confirmClickRunnable);
						handler.postDelayed(confirmClickRunnable,1500);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				break;
		}

		// If the map is touched, let the map handle the event as well
		return ret || super.dispatchTouchEvent(ev);
	}
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds this
	 * layout.
	 */
	private final Handler handler = new Handler();
	private final Runnable confirmClickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
				int z=ChooseLocationFromMapAct.touchReleased;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
}
