/*
 * Finishes the WidgetConfigure activity on click, saving nothing and setting no result of its own.
 */
package com.brisania.whereismytrain;

import android.view.View;

class AdderCancelListener implements View.OnClickListener {
    final WidgetConfigure configure;

    AdderCancelListener(WidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View button) {
        configure.finish();
    }
}
