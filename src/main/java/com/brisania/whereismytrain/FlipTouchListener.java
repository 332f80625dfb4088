/*
 * Turns horizontal swipes on the route flipper into page changes: dragging more than 25 pixels
 * right goes back, and dragging left goes forward. The arrow buttons fade in while a finger is
 * down and fade out when it lifts. It records the first pointer's id and x on down, then reads
 * that same pointer on up.
 */
package com.brisania.whereismytrain;

import android.view.MotionEvent;
import android.view.View;

class FlipTouchListener implements View.OnTouchListener {
  final RouteFlipper flipper;
  private float downX;
  private int pointerId;

  FlipTouchListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // With one page or none there is nothing to swipe, so false leaves the touch unhandled.
    if (flipper.flipper.getChildCount() <= 1) return false;
    switch ( event.getAction() & MotionEvent.ACTION_MASK) {
    // Start gesture
    case MotionEvent.ACTION_DOWN:
      // Returning true on down is what makes the view deliver the later move and up events to this
      // listener.
      pointerId = event.getPointerId(0);
      downX = event.getX();
      flipper.forwardButton.startAnimation(flipper.fadeInAnim);
      flipper.backButton.startAnimation(flipper.fadeInAnim);
      return true;
    // Gesture cancelled
    case MotionEvent.ACTION_CANCEL:
      // Cancel only forgets the pointer; the arrows are not faded out here.
      pointerId = MotionEvent.INVALID_POINTER_ID;
      return true;
    // Finger went up
    case MotionEvent.ACTION_UP:
      flipper.forwardButton.startAnimation(flipper.fadeOutAnim);
      flipper.backButton.startAnimation(flipper.fadeOutAnim);
      int pointerIndex = event.findPointerIndex(pointerId);
      pointerId = MotionEvent.INVALID_POINTER_ID;
      // Example: down at x 100 and up at 140 give 40, which is over 25, so goBackward runs; a drag
      // of 25 or less in either direction changes nothing.
      double dist = event.getX(pointerIndex) - downX;
      if (dist > 25.0) {
        // it was dragged right
        flipper.goBackward();
      } else if (dist < -25.0) {
        // it was dragged left
        flipper.goForward();
      }
      return true;
    case MotionEvent.ACTION_MOVE:
      return true;
    }
    return false;
  }
}
