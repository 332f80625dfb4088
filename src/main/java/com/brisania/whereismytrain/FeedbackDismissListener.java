/*
 * Dismisses the feedback dialog it was created for; the owning FeedbackClickListener is stored but
 * only the dialog is used.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

class FeedbackDismissListener implements View.OnClickListener {
    final FeedbackClickListener owner;
    final Dialog dialog;
    
    FeedbackDismissListener(FeedbackClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
