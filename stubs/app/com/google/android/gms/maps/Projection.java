package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps of Play services (the Play services app is not here): between the map
 * view's pixels and the earth, in Web Mercator. At zoom z the world is 256 dp * 2^z wide; the
 * camera target sits at the centre of the view less its padding.
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    private double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, point.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng point) {
        double dx = worldX(point) - worldX(camera.target);
        // the shorter way round the world
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = worldY(point) - worldY(camera.target);
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target) + point.x - centerX;
        double y = worldY(camera.target) + point.y - centerY;
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(
                fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
