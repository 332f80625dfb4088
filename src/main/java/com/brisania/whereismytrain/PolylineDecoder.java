package com.brisania.whereismytrain;

import java.util.List;

/**
 * Decodes an encoded polyline into points appended to a list.
 */
public class PolylineDecoder {

  /**
   * A port of the polyline utility decoder.
   * @param encoded the string to decode
   * @param accum result is appended to this
   */
  public static void decodePolyline(String encoded, List<org.mapsforge.a.a.c> accum) {
    int shift;
    int result;
    int b;
    int lat = 0;
    int lng = 0;
    int chunk = 0;

    // Each point is two values, and each value is a run of 5-bit chunks stored as characters
    // offset by 63; a chunk of 0x20 or more means more chunks follow.
    for (int i = 0, length = encoded.length(); i < length; ) {
      for (result = 0, shift = 0; true; shift += 5) {
        b = encoded.charAt(i++);
        chunk = b - 63;
        result |= (chunk & 0x1f) << shift;
        if (chunk < 0x20) {
          break;
        }
      }
      // The low bit carries the sign, and values are deltas added to the previous point: "A@"
      // decodes to +1 and -1.
      lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
      for (result = 0, shift = 0; true; shift += 5) {
        b = encoded.charAt(i++);
        chunk = b - 63;
        result |= (chunk & 0x1f) << shift;
        if (chunk < 0x20) {
          break;
        }
      }
      lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
      // Integers are scaled by 1e5, so a lat of 1 becomes 0.00001.
      accum.add(new org.mapsforge.a.a.c((double)lat/1e5,(double)lng/1e5));
    }
  } // end decodePolyline
}
