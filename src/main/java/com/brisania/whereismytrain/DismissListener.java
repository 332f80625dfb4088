/*
 * Closes the tracker's dialog on click, reading owner.dialog when the click happens.
 */
package com.brisania.whereismytrain;

import android.view.View;

class DismissListener implements View.OnClickListener {
	final BusTracker owner;

	DismissListener(BusTracker owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.dialog.dismiss();
	}
}
