/*
 * Closes the map viewer activity on click, reporting RESULT_OK to the activity that started it.
 */
package com.brisania.whereismytrain;

import android.app.Activity;
import android.view.View;

class CloseMapListener implements View.OnClickListener
{
    final MtaMapViewer viewer;

    CloseMapListener(MtaMapViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View view)
    {
        viewer.setResult(Activity.RESULT_OK);
        viewer.finish();
    }
}
