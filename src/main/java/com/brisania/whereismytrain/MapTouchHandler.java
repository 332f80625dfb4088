/*
 * Turns raw touch events on the map into panning, pinch scaling, tap reports and two gesture calls
 * on the map position object. onTouchEvent is the only public entry point: it forwards events to a
 * ScaleGestureDetector and then dispatches on the masked action to the private handlers.
 * activePointerId and lastTouchPoint follow the finger driving the pan, isScrolling latches once
 * movement passes touch slop, and tapPending, lastTapPoint and lastTapTime remember the previous
 * tap for double-tap checks. Each change to the map position is followed by onMapMoved on the
 * activity.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import org.mapsforge.android.maps.MapView;

/**
 * Handles touch screen events for the {@link org.mapsforge.android.maps.MapView}.
 */
public class MapTouchHandler {
	private SubwayMapView subwayMapView;
	/**
	 * A pointer id rather than an index, because indices shift as other fingers go down or up;
	 * INVALID_POINTER_ID means no finger is tracked.
	 */
	private int activePointerId;
	/**
	 * Event time of the last ACTION_POINTER_DOWN, which onPointerUp compares against to spot a
	 * quick two-finger tap.
	 */
	private long lastEventTime;
	private MapView mapView;
	private final org.mapsforge.android.maps.g mapViewPosition;
	private org.mapsforge.a.a.e lastTouchPoint;
	/**
	 * Slops come from ViewConfiguration already scaled for screen density, so thresholds are in
	 * pixels.
	 */
	private final float doubleTapSlop;
	private final int doubleTapTimeout;
	private final float touchSlop;
	private final ScaleGestureDetector scaleDetector;
	private long lastTapTime;
	private boolean tapPending;
	private org.mapsforge.a.a.e lastTapPoint;
	private boolean isScrolling;

	/**
	 * @param context
	 *            the SubwayMapView activity.
	 * @param mapView
	 *            a reference to the MapView object.
	 */
	public MapTouchHandler(Context context, MapView mapView) {
		this.mapView = mapView;
		// The context must be the SubwayMapView activity itself; anything else throws
		// ClassCastException here.
		this.subwayMapView = (SubwayMapView) context;
		this.mapViewPosition = mapView.getMapViewPosition();

		ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		this.touchSlop = viewConfiguration.getScaledTouchSlop();
		this.doubleTapSlop = viewConfiguration.getScaledDoubleTapSlop();
		this.doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

		this.scaleDetector = new ScaleGestureDetector(context, new MapScaleListener(subwayMapView, mapView));
	}

	/**
	 * Returns the masked action code of the given event.
	 * 
	 * @param motionEvent
	 *            the motion event.
	 * @return the masked action code.
	 */
	public static int getActionMasked(MotionEvent motionEvent) {
		// Strips the pointer-index bits, so a second finger's down event (0x0105) compares as
		// ACTION_POINTER_DOWN (5).
		return motionEvent.getAction() & MotionEvent.ACTION_MASK;
	}

	/**
	 * Only the active pointer is cleared on cancel; isScrolling and tapPending stay as they were.
	 */
	private boolean resetPointer() {
		this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		return true;
	}

	/**
	 * On ACTION_DOWN only one finger is present, so pointer 0 is the one to follow, and each new
	 * gesture must cross the slop again.
	 */
	private boolean onDown(MotionEvent motionEvent) {
		this.activePointerId = motionEvent.getPointerId(0);
		this.lastTouchPoint = new org.mapsforge.a.a.e(motionEvent.getX(), motionEvent.getY());
		this.isScrolling = false;
		return true;
	}

	private boolean onMove(MotionEvent motionEvent) {
		// While a pinch is in progress, the scale detector owns the motion and the map is not
		// panned.
		if (this.scaleDetector.isInProgress()) {
			return true;
		}

		int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
		float moveX = (float) (motionEvent.getX(pointerIndex) - this.lastTouchPoint.a);
		float moveY = (float) (motionEvent.getY(pointerIndex) - this.lastTouchPoint.b);
		if (!this.isScrolling) {
			// The reference point is reset when the slop is crossed, so the map doesn't jump by
			// the slop distance: with a slop of 16, a 20px drag only starts scrolling, and the
			// next 5px move pans by 5.
			if (Math.abs(moveX) > this.touchSlop || Math.abs(moveY) > this.touchSlop) {
				this.isScrolling = true;
				this.lastTouchPoint = new org.mapsforge.a.a.e(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
			}
		} else {
			this.lastTouchPoint = new org.mapsforge.a.a.e(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
			// Pans by the delta since the previous move event, then notifies the activity.
			this.mapViewPosition.a(moveX, moveY);
			subwayMapView.onMapMoved();
		}
		return true;
	}

	private boolean onPointerDown(MotionEvent motionEvent) {
		this.lastEventTime = motionEvent.getEventTime();
		return true;
	}

	private boolean onPointerUp(MotionEvent motionEvent) {
		// Reads which finger left from the action bits: action 0x0105 gives (0x0100 >> 8) = 1.
		int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = motionEvent.getPointerId(pointerIndex);
		if (pointerId == this.activePointerId) {
			// This was our active pointer going up. Choose a new active pointer and adjust accordingly.
			int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
			this.activePointerId = motionEvent.getPointerId(newPointerIndex);
			this.lastTouchPoint = new org.mapsforge.a.a.e(motionEvent.getX(newPointerIndex), motionEvent.getY(newPointerIndex));
		}
		// A finger that lifts within doubleTapTimeout of the last pointer-down counts as a
		// two-finger tap; it also cancels any pending single tap.
		if (motionEvent.getEventTime() - this.lastEventTime < this.doubleTapTimeout) {
			this.tapPending = false;
			this.mapViewPosition.f();
			subwayMapView.onMapMoved();
		}
		return true;
	}

	private boolean onUp(MotionEvent motionEvent) {
		// The index is looked up before the id is cleared, because it is needed below for
		// coordinates.
		int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
		this.activePointerId = MotionEvent.INVALID_POINTER_ID;

		// A drag never counts as a tap, and it also cancels a pending first tap.
		if (this.isScrolling) {
			this.tapPending = false;
		} else {
			if (this.tapPending) {
				double diffX = Math.abs(motionEvent.getX(pointerIndex) - this.lastTapPoint.a);
				double diffY = Math.abs(motionEvent.getY(pointerIndex) - this.lastTapPoint.b);
				long diffTime = motionEvent.getEventTime() - this.lastTapTime;
				// A second tap counts only if it lands within doubleTapSlop on both axes and
				// within doubleTapTimeout of the first; it then returns early, skipping onMapTap.
				if (diffX < this.doubleTapSlop && diffY < this.doubleTapSlop && diffTime < this.doubleTapTimeout) {
					this.tapPending = false;
					this.mapViewPosition.e();
					subwayMapView.onMapMoved();
					return true;
				}
			} else {
				// A first tap arms tapPending; a second tap that fails the test above leaves it
				// armed and becomes the new reference.
				this.tapPending = true;
			}
			// Every non-drag tap that is not a completed double tap is recorded and reported.
			this.lastTapPoint = new org.mapsforge.a.a.e(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
			this.lastTapTime = motionEvent.getEventTime();
			// The screen coordinates are projected into a map point before being handed to the
			// activity.
			subwayMapView.onMapTap(
			    this.mapView.getProjection().a((int) motionEvent.getX(), (int) motionEvent.getY())
			);
		}
		return true;
	}

	/**
	 * Handles a motion event.
	 * 
	 * @param motionEvent
	 *            the motion event.
	 * @return true if the event was handled, false otherwise.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		int action = getActionMasked(motionEvent);
		if (action != MotionEvent.ACTION_MOVE || motionEvent.getPointerCount() > 1) {
			// single-pointer moves are not passed to the scale detector
			this.scaleDetector.onTouchEvent(motionEvent);
		}
		// Handled actions return true so the view keeps receiving the gesture; other actions
		// return false.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			return onDown(motionEvent);

		case MotionEvent.ACTION_UP:
			return onUp(motionEvent);

		case MotionEvent.ACTION_MOVE:
			return onMove(motionEvent);

		case MotionEvent.ACTION_CANCEL:
			return resetPointer();

		case MotionEvent.ACTION_POINTER_DOWN:
			return onPointerDown(motionEvent);

		case MotionEvent.ACTION_POINTER_UP:
			return onPointerUp(motionEvent);

		default:
			return false;
		}
	}
}
