/*
 * Shows the feedback dialog on each click and makes both its body text and its web-link text
 * respond to link taps. The dismiss button gets a FeedbackDismissListener bound to the same
 * dialog.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

class FeedbackClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    
    FeedbackClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View view) {
        // A new Dialog is built on every click, so no state survives from an earlier opening.
        final Dialog dialog = new Dialog(mapView.context);
        dialog.setTitle("Feedback");
        dialog.setContentView(R.layout.feedback_dialog);
        // LinkMovementMethod.getInstance returns a shared instance, so one reference serves both
        // text views.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        //Link body text to movement method
        ((TextView)dialog.findViewById(R.id.feedback_body)).setMovementMethod(
            movementMethod
        );
        //Link web link text to movement method
        ((TextView)dialog.findViewById(R.id.feedback_weblink)).setMovementMethod(
            movementMethod
        );
        // The dismiss listener is given this dialog instance, so it closes the dialog opened by
        // this click.
        dialog.findViewById(R.id.feedback_dismiss).setOnClickListener(
            new FeedbackDismissListener(this, dialog));
        dialog.show();
    }
}
