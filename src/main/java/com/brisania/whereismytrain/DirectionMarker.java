/*
 * Draws a heading icon: a half-transparent white disc with a black arrow turned to the given
 * angle. Drawables are cached in a static map keyed by exact angle and shared between instances,
 * and taps are never consumed.
 */
package com.brisania.whereismytrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

import org.mapsforge.android.maps.MapView;

import com.brisania.whereismytrain.feed.StopInfo;

public class DirectionMarker extends org.mapsforge.android.maps.c.c implements OnMapTapListener {
	private static Map bitmapCache = null;

	DirectionMarker(Resources resources, StopInfo loc)
	{
		// Passes the location's latitude and longitude and the arrow drawable, each wrapped by a
		// library call, to the superclass constructor.
		super(new org.mapsforge.a.a.c(loc.location.latitude, loc.location.longitude), org.mapsforge.android.maps.c.c.a(createArrowIcon(resources, loc.heading)));
	}

	private static BitmapDrawable createArrowIcon(Resources resources, float angle)
	{
		if (bitmapCache == null)
			bitmapCache = new HashMap();
		BitmapDrawable cached = (BitmapDrawable)bitmapCache.get(angle);
		if (cached != null)
			return cached;

		Bitmap bitmap;
		Canvas canvas;
		Paint p;
		// 40 dp rounded to pixels: at density 2.0 this gives 80.5, truncated to 80.
		int width = (int)(40 * resources.getDisplayMetrics().density + 0.5f);
		int x = width / 2;
		int y = width / 2;
		bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
		canvas = new Canvas(bitmap);
		p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		p.setColor(Color.WHITE);
		p.setAlpha(127);
		canvas.drawCircle(x, y, width / 2, p);

		// The arrow is drawn pointing right and then turned 360 - angle degrees clockwise, which
		// is angle degrees counterclockwise; with angle 90 it points up.
		canvas.rotate(360 - angle, x, y);

		p.setAlpha(255);
		p.setColor(Color.BLACK);
		Path arrow = new Path();
		arrow.setFillType(Path.FillType.EVEN_ODD);
		// The triangle runs from one third in to the right edge at mid-height, so its tip touches
		// the disc's rim.
		arrow.moveTo(width / 3, width / 3);
		arrow.lineTo(width, width / 2);
		arrow.lineTo(width / 3, width * 2 / 3);
		arrow.close();
		canvas.drawPath(arrow, p);

		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		bitmapCache.put(angle, drawable);
		return drawable;
	}

	@Override
	public boolean onTap(org.mapsforge.a.a.c tapPosition, MapView mapView)
	{
		return false;
	}
}
