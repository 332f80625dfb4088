/*
 * Builds one flipper page for a route destination in the tracker's dialog. The page has a
 * bold-name header and a list of ETA rows, which clearEtas and addEta rebuild on each response.
 */
package com.brisania.whereismytrain;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class DestinationView {
	final BusTracker owner;
	LinearLayout etaContainer;
	final String header;
	LayoutInflater inflater;

	DestinationView(BusTracker owner, String name, String destination)
	{
		// Drop the "Select Bus Service " prefix from the destination
		if (destination.startsWith("Select Bus Service "))
			destination = destination.substring(19);
		this.owner = owner;
		header = "<b>" + name + "</b> to " + destination;
		// Needs owner.dialog and owner.flipper already set, as showDialog does before it calls
		// updateEtas.
		inflater = owner.dialog.getLayoutInflater();
		// Inflated against the flipper for its layout params but not attached, then added through
		// owner.flipper.
		View destinationView = inflater.inflate(R.layout.bus_tracker_destination, owner.flipper.getFlipper(), false);
		owner.flipper.addView(destinationView);
		TextView route = (TextView)destinationView.findViewById(R.id.bus_tracker_destination);
		route.setText(Html.fromHtml(header));
		etaContainer = (LinearLayout)destinationView.findViewById(R.id.bus_tracker_eta_parent);
	}

	void clearEtas()
	{
		etaContainer.removeAllViews();
	}

	void addEta(String text, int stops)
	{
		// Appends the count unless the text already mentions stops: "5 min" with 3 becomes "5 min
		// (3 stops)".
		if (!text.contains("stop"))
			text += " (" + stops + " stops)";
		TextView etaView = (TextView)inflater.inflate(R.layout.bus_tracker_eta, etaContainer, false);
		etaView.setText(text);
		etaContainer.addView(etaView);
	}
}
