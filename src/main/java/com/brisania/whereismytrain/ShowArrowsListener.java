/*
 * Attached to RouteFlipper's fade-in animation; once it ends, both arrow buttons stay visible, a
 * state that HideArrowsListener reverses after fade-out.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.view.animation.Animation;

class ShowArrowsListener implements Animation.AnimationListener {
  final RouteFlipper flipper;
  ShowArrowsListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public void onAnimationEnd(Animation anim) {
    flipper.forwardButton.setVisibility(View.VISIBLE);
    flipper.backButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation anim) {
  }

  @Override
  public void onAnimationStart(Animation anim) {
  }
}
