package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the station adder: closes the dialog without touching selectedRoute,
 * selectedStop or tracked stops.
 */
class StationAdderCancelListener implements View.OnClickListener {
    final StationAdderClickListener adder;
    final Dialog dialog;
    
    StationAdderCancelListener(StationAdderClickListener adder, Dialog dialog) {
        this.adder = adder;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }

}
