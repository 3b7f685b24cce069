package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps of Play services (the Play services app is not here): a plain view
 * that keeps one GoogleMap and draws it without tiles: a land-coloured ground and each marker's
 * image at its place (a red dot when it has none), higher z-index on top. getMapAsync answers
 * once the view is attached to a window. A run finds the markers with getMarkers and taps one
 * with performMarkerClick.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Nothing is saved, so there is nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    /** Callbacks still waiting for the map are dropped. */
    public void onDestroy() {
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (isAttachedToWindow()) {
            post(() -> callback.onMapReady(map));
        } else {
            waiting.add(callback);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (OnMapReadyCallback callback : waiting) {
            post(() -> callback.onMapReady(map));
        }
        waiting.clear();
    }

    /** For a run: the markers on the map. */
    public List<Marker> getMarkers() {
        return map.getMarkers();
    }

    /** For a run: a tap on a marker (see GoogleMap.performMarkerClick). */
    public void performMarkerClick(Marker marker) {
        map.performMarkerClick(marker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        List<Marker> markers = new ArrayList<>(map.getMarkers());
        markers.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        Projection projection = map.getProjection();
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            Point at = projection.toScreenLocation(marker.getPosition());
            Bitmap image = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (image != null) {
                // anchored at the middle of its bottom edge
                canvas.drawBitmap(image, at.x - image.getWidth() / 2f, at.y - image.getHeight(), null);
            } else {
                paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
                canvas.drawCircle(at.x, at.y - 8 * density, 8 * density, paint);
            }
        }
    }
}
