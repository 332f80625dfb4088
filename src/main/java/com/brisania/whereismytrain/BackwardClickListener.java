/*
 * Click handler for the back arrow; it delegates to RouteFlipper.goBackward, which shows the
 * previous page using reverse animations.
 */
package com.brisania.whereismytrain;

import android.view.View;

class BackwardClickListener implements View.OnClickListener {
  final RouteFlipper flipper;
  BackwardClickListener(RouteFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public void onClick(View view) {
    flipper.goBackward();
  }
}
