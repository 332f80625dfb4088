/*
 * Click handler that dismisses the Dialog it was built with, whichever view was clicked.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  final Dialog dialog;
  DismissClickListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
