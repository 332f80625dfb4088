/*
 * Stores the spinner choice in WidgetConfigure.closestStopsCount, which AdderOkListener writes out
 * as ":N".
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.widget.AdapterView;

class ClosestSpinnerListener implements AdapterView.OnItemSelectedListener {
    final WidgetConfigure configure;

    ClosestSpinnerListener(WidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int index, long id) {
        // Items 0 to 2 mean 1 to 3 stations, so index 2 gives 3; index 3 or higher gives 0,
        // meaning none.
        configure.closestStopsCount = index < 3 ? index + 1 : 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> spinner) {
    }
}
