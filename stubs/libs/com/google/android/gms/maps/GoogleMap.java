// Stand-in for Google Play services (maps), which can't be had here: keeps the camera, markers and listeners over a plain view.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private View view;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    void attach(View mapView) {
        view = mapView;
        final int touchSlop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
        // Only one-finger panning and taps are handled here; the real map also zooms with pinch
        // and double-tap, which nothing in this stub does.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragged |= Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
                        if (dragged && uiSettings.isScrollGesturesEnabled()) {
                            Point centre = new Point(Math.round(v.getWidth() / 2f - (ev.getX() - lastX)),
                                    Math.round(v.getHeight() / 2f - (ev.getY() - lastY)));
                            moveCamera(CameraUpdateFactory.newLatLngZoom(getProjection().fromScreenLocation(centre), camera.zoom));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragged) {
                            v.performClick();
                        }
                        break;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            }
        });
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(lastX), Math.round(lastY))));
                }
            }
        });
        lastX = mapView.getWidth() / 2f;
        lastY = mapView.getHeight() / 2f;
    }

    /**
     * This stub only stores the flag. The real map draws the my-location layer and throws
     * SecurityException when location permission has not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /**
     * This stub jumps to the new position at once and tells the listener straight away; the real
     * map animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Projection getProjection() {
        return view == null
                ? new Projection(camera, 0, 0, 1f)
                : new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }
}
