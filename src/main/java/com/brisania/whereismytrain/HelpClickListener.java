/*
 * Opens a fresh help dialog on each click and hooks its dismiss button to a HelpDismissListener
 * bound to that dialog.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    
    HelpClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View button) {
        // Built from the map view's context, so the dialog belongs to that activity's window.
        final Dialog dialog = new Dialog(mapView.context);
        dialog.setTitle("Help");
        dialog.setContentView(R.layout.help_dialog);
        dialog.findViewById(R.id.help_dismiss).setOnClickListener(
            new HelpDismissListener(this, dialog)
        );
        dialog.show();
    }
}
