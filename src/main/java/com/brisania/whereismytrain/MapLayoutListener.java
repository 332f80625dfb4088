/*
 * Waits for the map view's layout, then renders the viewer's PDF page into a new bitmap and shows
 * it.
 */
package com.brisania.whereismytrain;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.view.ViewTreeObserver;

class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final MtaMapViewer viewer;

    MapLayoutListener(MtaMapViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onGlobalLayout()
    {
        // render once the layout has completed
        viewer.mapImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The listener was removed just above, so this rendering happens only once; the bitmap
        // takes the page's width and height, not the view's.
        viewer.mapBitmap = Bitmap.createBitmap(viewer.mapPage.getWidth(), viewer.mapPage.getHeight(), Bitmap.Config.ARGB_8888);
        viewer.mapPage.render(viewer.mapBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        viewer.mapImage.setImageBitmap(viewer.mapBitmap);
        viewer.mapImage.invalidate();
    }
}
