/*
 * Attached by RouteFlipper to its fade-out animation. When that animation ends, it hides both
 * arrow buttons, so the arrows disappear after the finger lifts from a swipe or after a hint.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.view.animation.Animation;

class HideArrowsListener implements Animation.AnimationListener {
  final RouteFlipper flipper;

  HideArrowsListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public void onAnimationEnd(Animation anim) {
    flipper.forwardButton.setVisibility(View.INVISIBLE);
    flipper.backButton.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation anim) {
  }

  @Override
  public void onAnimationStart(Animation anim) {
  }
}
