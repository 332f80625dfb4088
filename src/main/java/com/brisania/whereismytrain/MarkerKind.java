/*
 * Picks a stop marker's fill color and its cached icon in StopMarker.
 */
package com.brisania.whereismytrain;

public enum MarkerKind {
	CURRENT_STOP,
	CURRENT_ROUTE,
	OTHER
}
