/*
 * Listener for the fade-in/fade-out set that RouteFlipper plays on the arrows when a second page
 * appears. When the whole set ends, it makes both arrow buttons invisible, so the arrows show only
 * as a brief hint.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.view.animation.Animation;

class HideArrowsAfterSetListener implements Animation.AnimationListener {

  final RouteFlipper flipper;

  HideArrowsAfterSetListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  public void onAnimationEnd(Animation animation) {
    flipper.forwardButton.setVisibility(View.INVISIBLE);
    flipper.backButton.setVisibility(View.INVISIBLE);
  }

  /**
   * Repeat and start need no action; only the end of the set matters.
   */
  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
  }
}
