/*
 * Computes a destination coordinate from a start point, a distance and a bearing, using
 * great-circle formulas on a sphere.
 */
package app.geo;

import com.google.android.gms.maps.model.LatLng;

public class GeoOffsets {
   // Point reached from 'from' after travelling distanceMeters along bearingDegrees on a spherical Earth.
   public static LatLng destinationPoint(LatLng from, double distanceMeters, double bearingDegrees) {
      // Dividing by the Earth radius in meters turns the arc length into an angle in radians.
      double angularDistanceRadians = distanceMeters / 6371009.0;
      double bearingRadians = Math.toRadians(bearingDegrees);
      double startLatitudeRadians = Math.toRadians(from.latitude);
      double startLongitudeRadians = Math.toRadians(from.longitude);
      double angularDistanceCos = Math.cos(angularDistanceRadians);
      double angularDistanceSin = Math.sin(angularDistanceRadians);
      double startLatitudeSin = Math.sin(startLatitudeRadians);
      double sinCosProduct = angularDistanceSin * Math.cos(startLatitudeRadians);
      // Holds the sine of the destination latitude: sin φ1·cos δ + cos φ1·sin δ·cos θ, which asin
      // turns back into degrees on return.
      double startImf = angularDistanceCos * startLatitudeSin + Math.cos(bearingRadians) * sinCosProduct;
      double dampingCoef = sinCosProduct * Math.sin(bearingRadians);
      double dampingDiff = angularDistanceCos - startLatitudeSin * startImf;
      // atan2 gives the longitude change. Example: from (0, 0), 111195 m, bearing 0 gives δ ≈
      // 0.017453, a sine of latitude equal to sin δ, a latitude of about 1.0°, and atan2(0, cos δ)
      // = 0, so the result is about (1, 0).
      double dLongitude = Math.atan2(dampingCoef, dampingDiff);
      return new LatLng(Math.toDegrees(Math.asin(startImf)), Math.toDegrees(startLongitudeRadians + dLongitude));
   }
}
