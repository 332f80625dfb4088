/*
 * Shows the credits dialog each time its button is clicked and wires the dialog's two views. The
 * dismiss button gets a CreditsDismissListener, and the body gets a CreditsEasterEggListener.
 * tapCount is shared with the body listener: it is reset on every open and counts body taps toward
 * calling hideAd on the map view.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

class CreditsClickListener implements View.OnClickListener {
    /**
     * Body taps since this dialog was last opened; CreditsEasterEggListener increments it, and
     * onClick resets it to 0.
     */
    int tapCount;
    final SubwayMapView mapView;
    
    CreditsClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View button) {
        final Dialog dialog = new Dialog(mapView.context);
        // Reset before showing, so taps from an earlier opening of the dialog never carry over.
        tapCount = 0;
        dialog.setTitle("Credits");
        dialog.setContentView(R.layout.credits_dialog);
        ((TextView)dialog.findViewById(R.id.credits_body)).setMovementMethod(
            LinkMovementMethod.getInstance()
        );
        dialog.findViewById(R.id.credits_dismiss).setOnClickListener(
            new CreditsDismissListener(this, dialog)
        );
        dialog.findViewById(R.id.credits_body).setOnClickListener(
            new CreditsEasterEggListener(this)
        );
        dialog.show();
    }
}
