// Stand-in for Google Play services' vision Barcode (not available here): only the GeoPoint the app constructs.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static class GeoPoint {
        public final double lat;
        public final double lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
