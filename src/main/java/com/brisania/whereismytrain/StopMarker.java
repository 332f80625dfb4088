/*
 * Draws stop icons as colored dots, with one cached drawable per MarkerKind shared by all
 * instances. A tap counts as a hit when it lands near the marker.
 */
package com.brisania.whereismytrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import java.util.EnumMap;
import java.util.Map;

import org.mapsforge.android.maps.MapView;

public class StopMarker extends org.mapsforge.android.maps.c.c implements OnMapTapListener {
	StopPoint stop;

	/**
	 * Bitmap side in pixels, also used as the tap tolerance; it is set each time a new kind is
	 * drawn.
	 */
	private static int markerRadius;
	private static Map markerCache = null;

	StopMarker(Resources resources, StopPoint loc, MarkerKind kind)
	{
		super(loc.position, org.mapsforge.android.maps.c.c.a(createMarkerIcon(resources, kind)));
		stop = loc;
	}

	private static BitmapDrawable createMarkerIcon(Resources resources, MarkerKind kind)
	{
		Bitmap bitmap;
		Canvas canvas;
		Paint p;

		if (markerCache == null)
			markerCache = new EnumMap(MarkerKind.class);
		if (markerCache.get(kind) != null)
			return (BitmapDrawable)markerCache.get(kind);

		// 16 dp rounded: at density 2.0 this gives a 32-pixel square with a centered dot of radius
		// 10.
		markerRadius = (int)(16 * resources.getDisplayMetrics().density + 0.5f);

		bitmap = Bitmap.createBitmap(markerRadius, markerRadius, Bitmap.Config.ARGB_8888);
		bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
		canvas = new Canvas(bitmap);
		p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		p.setStyle(Paint.Style.FILL);

		// CURRENT_STOP and CURRENT_ROUTE get their own colors; OTHER takes the default branch.
		switch (kind) {
		case CURRENT_STOP:
			p.setColor(resources.getColor(R.color.bus_stop_current_stop));
			break;
		case CURRENT_ROUTE:
			p.setColor(resources.getColor(R.color.bus_stop_current_route));
			break;
		default:
			p.setColor(resources.getColor(R.color.bus_stop_other));
			break;
		}
		canvas.drawCircle(markerRadius / 2, markerRadius / 2, markerRadius / 3, p);

		markerCache.put(kind, new BitmapDrawable(resources, bitmap));
		return (BitmapDrawable)markerCache.get(kind);
	}

	@Override
	public boolean onTap(org.mapsforge.a.a.c tapPosition, MapView mapView)
	{
		org.mapsforge.android.maps.o projection = mapView.getProjection();
		Point tap = projection.a(tapPosition, null);
		Point stop = projection.a(a(), null);
		// The tap and the stop both pass through projection.a. A hit needs both results non-null,
		// with x and y each within markerRadius, a box wider than the drawn dot.
		return tap != null && stop != null &&
				Math.abs(tap.x - stop.x) <= markerRadius &&
				Math.abs(tap.y - stop.y) <= markerRadius;
	}
}
