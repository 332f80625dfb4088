package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the help dialog it was created with when the dismiss button is clicked.
 */
class HelpDismissListener implements View.OnClickListener {
	final HelpClickListener owner;
	final Dialog dialog;
	
	HelpDismissListener(HelpClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
