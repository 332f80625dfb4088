/*
 * Closes the credits dialog it was built with; the owner reference is kept alongside the dialog.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

class CreditsDismissListener implements View.OnClickListener {
    final CreditsClickListener owner;
    final Dialog dialog;
    
    CreditsDismissListener(CreditsClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
