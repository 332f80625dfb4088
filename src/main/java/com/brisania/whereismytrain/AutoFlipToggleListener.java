/*
 * Click handler that inverts the stored auto-flip preference through RouteFlipper.setAutoFlip,
 * which also relabels the toggle and starts or stops timed flipping.
 */
package com.brisania.whereismytrain;

import android.view.View;

class AutoFlipToggleListener implements View.OnClickListener {
  final RouteFlipper flipper;
  AutoFlipToggleListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public void onClick(View view) {
    flipper.setAutoFlip(!flipper.autoFlipPref.isEnabled());
  }
}
