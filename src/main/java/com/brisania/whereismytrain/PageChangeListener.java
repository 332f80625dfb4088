/*
 * Callback that receives the RouteFlipper map index of the route page now showing.
 */
package com.brisania.whereismytrain;

public interface PageChangeListener {
  void onPageChanged(Integer firstStation);
}
