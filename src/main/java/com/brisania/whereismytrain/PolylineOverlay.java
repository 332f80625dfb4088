/*
 * Hands a collection and a paint to library constructors for the superclass. onTap returns false,
 * so taps are never consumed.
 */
package com.brisania.whereismytrain;

import android.graphics.Paint;

import java.util.Collection;

import org.mapsforge.android.maps.MapView;

public class PolylineOverlay extends org.mapsforge.android.maps.c.h implements OnMapTapListener
{
	PolylineOverlay(Paint paint, Collection list)
	{
		super(new org.mapsforge.android.maps.c.g(list), paint);
	}

	@Override
	public boolean onTap(org.mapsforge.a.a.c tapPosition, MapView mapView)
	{
		return false;
	}
}
