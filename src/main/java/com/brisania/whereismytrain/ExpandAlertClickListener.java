package com.brisania.whereismytrain;

import android.view.View;

import java.util.List;

/**
 * Opens the text of the tapped alert line and closes the others.
 */
class ExpandAlertClickListener implements View.OnClickListener {
    final List textViews;

    ExpandAlertClickListener(List textViews) {
        this.textViews = textViews;
    }

    @Override
    public void onClick(View line) {
        View text = line.findViewById(R.id.alert_text);
        for (Object view : textViews)
            ((View) view).setVisibility(view == text ? View.VISIBLE : View.GONE);
    }
}
