/*
 * Click handler for the forward arrow; it delegates to RouteFlipper.goForward, which shows the
 * next page and restarts the flip timer.
 */
package com.brisania.whereismytrain;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
  final RouteFlipper flipper;

  ForwardClickListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public void onClick(View view) {
    flipper.goForward();
  }
}
