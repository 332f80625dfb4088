/*
 * Orders stations by distance and never returns 0, so equally distant stations both stay in a
 * TreeSet.
 */
package com.brisania.whereismytrain;

import java.util.Comparator;

final class DistanceComparator implements Comparator {
	@Override
	public int compare(Object object, Object object2)
	{
		Station a = (Station)object;
		Station b = (Station)object2;
		return a.distance < b.distance ? -1 : 1;
	}
}
